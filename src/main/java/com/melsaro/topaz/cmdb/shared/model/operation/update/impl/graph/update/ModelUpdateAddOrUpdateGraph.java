package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.graph.update;

import com.melsaro.topaz.cmdb.shared.model.changer.Changer;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.operation.update.OptimisticModelUpdate;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.graph.AbstractModelUpadateGraphOptimistic;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.add.ModelUpdateAddOrUpdateLinks;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.add.ModelUpdateAddOrUpdateObjects;

/**
 *	Adds or Updates a graph to CMDB model.
 * 
 */
public class ModelUpdateAddOrUpdateGraph extends AbstractModelUpadateGraphOptimistic
{
	/**
	 * Ctor
	 * 
	 * @param aGraphToAdd The graph to add
	 * @param aChanger
	 * @throws IllegalArgumentException
	 *             If null / empty cmdb graph passed
	 */
	public ModelUpdateAddOrUpdateGraph(CmdbGraph aGraphToAdd, Changer aChanger)
	{
		// The graph and changer go straight to the superclass. This class adds no checks of its
		// own and only picks which operations the graph's objects and links become.
		super(aGraphToAdd, aChanger);
	}

	/**
	 * Ctor
	 * 
	 * @param aGraphToAdd The graph to add. If null / empty cmdb graph passed
	 *            undefined behaviour
	 * @throws IllegalArgumentException
	 */
	public ModelUpdateAddOrUpdateGraph(CmdbGraph aGraphToAdd)
	{
		// Without a changer the shared empty changer is used, so both constructors end in the same
		// superclass call.
		this(aGraphToAdd, Changer.EMPTY_CHANGER);
	}

	/**
	 * @see com.melsaro.topaz.cmdb.shared.model.operation.update.impl.graph.AbstractModelUpadateGraph#createOperationForObjects(com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects)
	 */
	protected OptimisticModelUpdate createOperationForObjects(CmdbObjects anObjects)
	{
		// Objects are added or updated under the graph's own changer, so the whole graph is
		// recorded under one changer.
		return new ModelUpdateAddOrUpdateObjects(anObjects, getChanger());
	}

	/**
	 * @see com.melsaro.topaz.cmdb.shared.model.operation.update.impl.graph.AbstractModelUpadateGraph#createOperationForLinks(com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks)
	 */
	protected OptimisticModelUpdate createOperationForLinks(CmdbLinks aLinks)
	{
		// Links get the same changer as the objects, so both parts of the graph are attributed
		// alike.
		return new ModelUpdateAddOrUpdateLinks(aLinks, getChanger());
	}

	/**
	 * @see com.melsaro.topaz.cmdb.shared.model.operation.ModelOperation#getOperationName()
	 */
	public String getOperationName()
	{
		return "Model Update: update graph";
	}

	/**
	 * @see com.melsaro.topaz.cmdb.shared.model.operation.ModelOperation#getShortAuditMessage()
	 */
	public String getShortAuditMessage()
	{
		return "Update CMDB graph";
	}

	/**
	 * @see com.melsaro.topaz.cmdb.shared.model.operation.ModelOperation#getDetailedAuditMessage()
	 */
	public String getDetailedAuditMessage()
	{
		// The detailed audit message is the short one; this operation adds no per-graph detail.
		return this.getShortAuditMessage();
	}
}
