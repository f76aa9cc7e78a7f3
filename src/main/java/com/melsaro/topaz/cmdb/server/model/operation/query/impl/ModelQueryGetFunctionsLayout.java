/*
 * Computes layout functions through the model query manager over group-by objects, links,
 * aggregated objects and a set of function wrappers, and returns the resulting CmdbObjects. The
 * constructor validates all four inputs: each must be non-null, and the group-by objects must also
 * be non-empty, or IllegalArgumentException is thrown. executeModelQuery stores the result and
 * adds it under "result_objects". updateQueryWithResponse restores it from that key. The result
 * setter rejects null, so a null result stops both paths with an exception.
 */
package com.melsaro.topaz.cmdb.server.model.operation.query.impl;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.model.manager.ModelQueryManager;
import com.melsaro.topaz.cmdb.server.tql.definition.layout.handler.function.LayoutFunctionWrappers;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.operation.query.impl.AbstractModelQuery;

import java.io.Serializable;

public class ModelQueryGetFunctionsLayout extends AbstractModelQuery {
	
	private static final String KEY_RESULT_OBJECT = "result_objects";

	private ModelObjects _groupByObjects;
	private ModelObjects _aggregatedObjects;
	private ModelLinks _modelLinks;
	private LayoutFunctionWrappers _layoutFunctionWrappers;
	private CmdbObjects _resultObjects;

	public ModelQueryGetFunctionsLayout(final ModelObjects groupByObjects,final ModelLinks modelLinks,
				final ModelObjects aggregatedObjects, final LayoutFunctionWrappers layoutFunctionWrappers) {
		setGroupByObjects(groupByObjects);
		setAggregatedObjects(aggregatedObjects);
		setModelLinks(modelLinks);
		// Stores the wrappers in _layoutFunctionWrappers.
		setLayoutFunctionHandlers(layoutFunctionWrappers);
	}

	public void updateQueryWithResponse(CmdbResponse response) {
		// The cast requires a CmdbObjects under the key. A null value is then rejected by
		// setResultObjects.
		CmdbObjects cmdbObjects = (CmdbObjects) response.getResult(KEY_RESULT_OBJECT);
		setResultObjects(cmdbObjects);
	}

	public String getOperationName() {
		return "Model Query: Get Functions Layout";
	}

	protected void executeModelQuery(ModelQueryManager modelQueryManager, CmdbResponse response) {
		// The arguments go in constructor order: group-by objects, links, aggregated objects,
		// wrappers.
		CmdbObjects cmdbObjects = modelQueryManager.getFunctionsLayout(
				getGroupByObjects(), getModelLinks(), getAggregatedObjects(), getLayoutFunctionHandlers());
		// Set before addResult, so a null result throws and the response gets nothing.
		setResultObjects(cmdbObjects);
		// The cast throws ClassCastException if the returned CmdbObjects is not Serializable.
		response.addResult(KEY_RESULT_OBJECT,(Serializable) cmdbObjects);
	}

	private ModelObjects getGroupByObjects() {
		return _groupByObjects;
	}

	private void setGroupByObjects(ModelObjects groupByObjects) {
		if (groupByObjects == null) {
			throw new IllegalArgumentException(
					"groupByObjects was null");
		}
		// Only the group-by set must be non-empty. Links and aggregated objects may be empty.
		if (groupByObjects.size() == 0){
			throw new IllegalArgumentException("groupByObjects was empty");
		}
		this._groupByObjects = groupByObjects;
	}

	private ModelObjects getAggregatedObjects() {
		return _aggregatedObjects;
	}

	private void setAggregatedObjects(ModelObjects aggregatedObjects) {
		if (aggregatedObjects == null) {
			throw new IllegalArgumentException("aggregatedObjects was null");
		}
		this._aggregatedObjects = aggregatedObjects;
	}

	private ModelLinks getModelLinks() {
		return _modelLinks;
	}

	private void setModelLinks(ModelLinks modelLinks) {
		if (modelLinks == null) {
			throw new IllegalArgumentException("modelLinks was null");
		}
		this._modelLinks = modelLinks;
	}

	private LayoutFunctionWrappers getLayoutFunctionHandlers() {
		return _layoutFunctionWrappers;
	}

	private void setLayoutFunctionHandlers(LayoutFunctionWrappers wrappers) {
		if (wrappers == null) {
			throw new IllegalArgumentException("wrappers was null");
		}
		this._layoutFunctionWrappers = wrappers;
	}

	public CmdbObjects getResultObjects() {
		return _resultObjects;
	}

	private void setResultObjects(CmdbObjects resultObjects) {
		if (resultObjects == null) {
			throw new IllegalArgumentException("resultObjects was null");
		}
		this._resultObjects = resultObjects;
	}
}
