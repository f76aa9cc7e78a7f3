package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.graph.update;

import com.melsaro.topaz.cmdb.shared.model.changer.Changer;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.operation.update.OptimisticModelUpdate;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.graph.AbstractModelUpadateGraphOptimisticGenerateIds;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.add.ModelUpdateAddOrUpdateLinks;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.add.ModelUpdateAddOrUpdateObjects;

/**
 * Adds or Updates a graph to CMDB model and generate ids for the entered objects
 * 
 */
public class ModelUpdateAddOrUpdateGraphGenerateIds extends AbstractModelUpadateGraphOptimisticGenerateIds
{

	/**
	 * Ctor
	 * 
	 * @param aGraphToAdd The graph to add
	 * @param aChanger 
	 * @throws IllegalArgumentException
	 *             If null / empty cmdb graph passed
	 */
	public ModelUpdateAddOrUpdateGraphGenerateIds(CmdbGraph aGraphToAdd, Changer aChanger)
	{
		// Id generation for the entered objects is left to the superclass. This class supplies
		// only the per-part operations.
		super(aGraphToAdd, aChanger);
	}

	/**
	 * Ctor
	 * 
	 * @param aGraphToAdd The graph to add. If null / empty cmdb graph passed
	 *            undefined behaviour
	 * @throws IllegalArgumentException
	 */
	public ModelUpdateAddOrUpdateGraphGenerateIds(CmdbGraph aGraphToAdd)
	{
		// Falls back to the shared empty changer, so both constructors reach the same superclass
		// call.
		this(aGraphToAdd, Changer.EMPTY_CHANGER);
	}
	
	/**
	 * @see com.melsaro.topaz.cmdb.shared.model.operation.update.impl.graph.AbstractModelUpadateGraphGenerateIds#createOperationForObjects(com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects)
	 */
	protected OptimisticModelUpdate createOperationForObjects(CmdbObjects anObjects)
	{
		// This is the same add-or-update object operation as the plain graph update; only the
		// superclass differs.
		return new ModelUpdateAddOrUpdateObjects(anObjects, getChanger());
	}

	/**
	 * @see com.melsaro.topaz.cmdb.shared.model.operation.update.impl.graph.AbstractModelUpadateGraphGenerateIds#createOperationForLinks(com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks)
	 */
	protected OptimisticModelUpdate createOperationForLinks(CmdbLinks aLinks)
	{
		// Links likewise reuse the add-or-update link operation with the graph's changer.
		return new ModelUpdateAddOrUpdateLinks(aLinks, getChanger());
	}

	/**
	 * @see com.melsaro.topaz.cmdb.shared.model.operation.ModelOperation#getOperationName()
	 */
	public String getOperationName()
	{
		// The name differs from the plain graph update, so the two operations can be told apart
		// wherever names are shown.
		return "Model Update: update graph with generate ids";
	}
}
