package com.melsaro.topaz.cmdb.server.model.operation.query.impl;

import com.melsaro.topaz.cmdb.server.model.manager.ModelTopologyManager;
import com.melsaro.topaz.cmdb.server.model.operation.query.topology.impl.AbstractModelTopologyQuery;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModelQuery;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;

import java.util.ArrayList;

/**
 * Counts instances per type name from two lists, one counting only the exact class and one also
 * counting derived classes.
 */
public class ModelQueryGetCountByTypes extends AbstractModelTopologyQuery {
	// types which we count their instances
	private ArrayList _strictTypes; // a list of types which we'll count
	// only instances of them (no sub classes)
	private ArrayList _typesIncludingDerived; // a list of types which
	// we'll count all
	// instances (derived
	// ones too).

	// result sets
	private ArrayList _strictTypesCounts = new ArrayList(); // list of counts
	// for
	// strictTypes, in
	// the same order
	// as _strictTypes
	private ArrayList _derivedTypesCounts = new ArrayList(); // list of counts
	// for
	// typesIncludingDerived,
	// in the same
	// order as
	// typesIncludingDerived

	// keys
	static final String STRICT_TYPES_COUNTS_KEY = "strict_counts";
	static final String DERIVED_TYPES_COUNTS_KEY = "derived_counts";

	// ctor
	public ModelQueryGetCountByTypes(ArrayList strictTypes,
			ArrayList typesIncludingDerived) {
		// At least one of the two lists must be non-empty. Either list may be null or empty by
		// itself, and the query then skips that list.
		if ((strictTypes == null || strictTypes.isEmpty())
				&& (typesIncludingDerived == null || typesIncludingDerived
						.isEmpty()))
			throw new IllegalArgumentException(
					"Strict type list or typesIncludingDerived must include atleast one class name!");

		setStrictTypes(strictTypes);
		setTypesIncludingDerived(typesIncludingDerived);
	}

	public String getOperationName() {
		return "Model Query: Get Instances Count";
	}

	// each topology model which we use to query seperately
	public void queryModelTopology(ModelTopologyManager modelTopologyManager,
			CmdbResponse response) {

		// Counts are appended in input order, so index k of a result list matches index k of its
		// input list. The result lists are only appended to, so each run adds entries after any
		// already present.
		String className;
		int count;
		if (getStrictTypes() != null)
			for (int k = 0; k < getStrictTypes().size(); ++k) {
				className = (String) getStrictTypes().get(k);
				count = getTypeCount(modelTopologyManager, className, false);
				getStrictTypesCounts().add(new Integer(count));
			}
		if (getTypesIncludingDerived() != null)
			for (int k = 0; k < getTypesIncludingDerived().size(); ++k) {
				className = (String) getTypesIncludingDerived().get(k);
				count = getTypeCount(modelTopologyManager, className, true);
				getDerivedTypesCounts().add(new Integer(count));
			}
		// Both keys are always added, even when an input list was null; the matching result list
		// is then empty.
		response.addResult(STRICT_TYPES_COUNTS_KEY, getStrictTypesCounts());
		response
				.addResult(DERIVED_TYPES_COUNTS_KEY, getDerivedTypesCounts());
	}

	// object types are counted by the data source traverser, other types by a separate count query
	int getTypeCount(ModelTopologyManager modelTopologyManager,
			String className, boolean isDerived) {
		int count = 0;
		CmdbClassModel classModel = modelTopologyManager
				.getSynchronizedClassModel();
		// Only names found in the class model and of type "object" are counted by the data source
		// traverser. Any other name, including one unknown to the class model, is counted by a
		// nested ModelQueryGetInstancesCount.
		if (((CmdbClassModelQuery) classModel).getClass(className) != null
				&& classModel.isTypeOf("object",
						className))
			count = modelTopologyManager.getModelDataSource()
					.getDataSourceTraverser().getInstancesAmount(className,
							isDerived, classModel);
		else {
			// The nested query runs through executeOperation, and its count is read right after
			// the call returns.
			ModelQueryGetInstancesCount getCount = new ModelQueryGetInstancesCount(
					className, isDerived);
			modelTopologyManager.executeOperation(getCount);
			count = getCount.getInstancesCount();
		}
		return count;
	}

	/**
	 * Replaces the locally built lists with the ones from the response; a missing entry leaves
	 * that list null.
	 */
	public void updateQueryWithResponse(CmdbResponse response) {
		setStrictTypesCounts((ArrayList) response
				.getResult(STRICT_TYPES_COUNTS_KEY));
		setDerivedTypesCounts((ArrayList) response
				.getResult(DERIVED_TYPES_COUNTS_KEY));
	}

	private ArrayList getStrictTypes() {
		return _strictTypes;
	}

	private void setStrictTypes(ArrayList strictTypes) {
		this._strictTypes = strictTypes;
	}

	private ArrayList getTypesIncludingDerived() {
		return _typesIncludingDerived;
	}

	private void setTypesIncludingDerived(ArrayList typesIncludingDerived) {
		this._typesIncludingDerived = typesIncludingDerived;
	}

	public ArrayList getStrictTypesCounts() {
		return _strictTypesCounts;
	}

	private void setStrictTypesCounts(ArrayList strictTypesCounts) {
		this._strictTypesCounts = strictTypesCounts;
	}

	public ArrayList getDerivedTypesCounts() {
		return _derivedTypesCounts;
	}

	private void setDerivedTypesCounts(ArrayList derivedTypesCounts) {
		this._derivedTypesCounts = derivedTypesCounts;
	}
}
