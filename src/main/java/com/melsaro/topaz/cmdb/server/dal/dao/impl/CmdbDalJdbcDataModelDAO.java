/*
 * Implements the data model DAO by turning each call into a command from the data model command
 * factory. Writes run through the inherited execute; reads run through executeQuery, whose
 * getResult is cast to the expected type. Single-element writes wrap the element in a one-item
 * collection and call the batch method, so singles and batches share one command path. Every
 * condition query goes through getElements, which returns ElementRow lists; helpers turn those
 * rows into object IDs or new model objects, or use their IDs to filter objects and links the
 * caller gave. The _started flag, set at the end of init, decides whether commands see the class
 * model and data factory.
 */
package com.melsaro.topaz.cmdb.server.dal.dao.impl;

import com.melsaro.topaz.cmdb.server.dal.command.CmdbDalDataModelTransaction;
import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalCommandFactory;
import com.melsaro.topaz.cmdb.server.dal.command.datamodel.impl.CmdbDalDataModelCommandFactory;
import com.melsaro.topaz.cmdb.server.dal.command.datamodel.impl.CmdbDalDataModelComplexCommand.ElementRow;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.impl.CmdbDalConnectionsPoolManagerFactory;
import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalDataModelDAO;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.model.graph.ModelGraph;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.link.impl.ModelLinkAdvancedFactory;
import com.melsaro.topaz.cmdb.server.model.graph.link.impl.ModelLinkFactory;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.model.graph.object.impl.ModelObjectFactory;
import com.melsaro.topaz.cmdb.server.model.util.pair.CmdbObjectIDPair;
import com.melsaro.topaz.cmdb.server.tql.calculator.PreliminaryCalcData;
import com.melsaro.topaz.cmdb.server.tql.definition.layout.handler.function.LayoutFunctionWrappers;
import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.id.CmdbIDsCollection;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.model.object.id.impl.CmdbObjectIdsFactory;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.LinkCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkCompound;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkJoinfParameter;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternNodeWithSubGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.sort.CmdbSortCommand;
import com.melsaro.topaz.cmdb.shared.tql.result.CmdbClassCount;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The data model DAO over the customer's database (the data model pool). Starting up prepares the
 * customer's tables; the class tables come from the class model deployer. Each write is a
 * transaction of its own. Topology calculations are not the DAL's: they run on the model graph.
 */
class CmdbDalJdbcDataModelDAO extends CmdbDalJdbcDAO implements CmdbDalDataModelDAO
{
	/**
	 * False while init prepares the customer's tables, so the two getCommands overrides hand null
	 * to commands during that step; it is set only after that execute call returns.
	 */
	private boolean _started;

	CmdbDalJdbcDataModelDAO(LocalEnvironment localEnvironment)
	{
		super(localEnvironment);
	}

	/**
	 * Gives this DAO the data model pool of the customer's environment; startTransaction and init
	 * both read from this pool.
	 */
	protected void createConnectionsPoolManager()
	{
		setConnectionsPoolManager(CmdbDalConnectionsPoolManagerFactory.createDataModelConnectionPoolManager(getLocalEnvironment()));
	}

	/**
	 * The class model manager starts after the DAL, so the customer's tables are prepared with no
	 * class model; the commands that come later get it.
	 */
	protected void init()
	{
		super.init();
		// Runs while _started is still false, so this command is built and run without a class
		// model or data factory.
		execute(CmdbDalCommandFactory.createHandleNewCustomerComplexCommand(getConnectionsPoolManager().isUsingOracleDB(), null));
		// From here on, commands get the synchronized class model and data factory.
		_started = true;
	}

	protected CmdbClassModel getCommandsClassModel()
	{
		return _started ? getSynchronizedClassModel() : null;
	}

	protected DataFactory getCommandsDataFactory()
	{
		return _started ? getDataFactory() : null;
	}

	/**
	 * The transaction holds a transactional connection until it is executed or rolled back.
	 */
	public CmdbDalDataModelTransaction startTransaction()
	{
		// Builds the command session on a transactional connection from this DAO's pool; the other
		// methods here use execute or executeQuery and take no part in this transaction.
		return CmdbDalCommandFactory.createDataModelTransaction(createCommandSession(getConnectionsPoolManager().getTransactionalConnection()));
	}

	public ModelGraph loadModelTopology()
	{
		// The command's result is cast to ModelGraph, so any other result type fails here with
		// ClassCastException.
		return (ModelGraph) executeQuery(CmdbDalDataModelCommandFactory.createLoadModelGraphComplexCommand(null)).getResult();
	}

	//////////////////////////////////////////
	// updates
	//////////////////////////////////////////

	public void addObject(CmdbObject object)
	{
		// The object is wrapped in a one-element collection so that one add command serves both
		// single and batch adds; removeObject and the link methods below do the same.
		CmdbObjects objects = CmdbObjectFactory.createObjects();
		objects.add(object);
		addObjects(objects);
	}

	public void addObjects(CmdbObjects objects)
	{
		// The whole collection goes to a single command through execute.
		execute(CmdbDalDataModelCommandFactory.createAddObjectsComplexCommand(objects, null));
	}

	/**
	 * Objects are removed with the object itself, whose class names the tables it is in.
	 */
	public void removeObject(CmdbObjectID id)
	{
		// Always throws, whatever the ID.
		throw new UnsupportedOperationException("You can only remove object with the object itself as input !!!");
	}

	public void removeObject(CmdbObject object)
	{
		CmdbObjects objects = CmdbObjectFactory.createObjects();
		objects.add(object);
		removeObjects(objects);
	}

	public void removeObjects(CmdbObjects objects)
	{
		execute(CmdbDalDataModelCommandFactory.createRemoveObjectsComplexCommand(objects, null));
	}

	/**
	 * Object by object when coarse grain writing is disabled for the customer.
	 */
	public void updateObjects(CmdbObjects objects)
	{
		// The environment flag is read on every call, so a change to it applies from the next
		// update on: true picks the fine grain command, false the coarse grain one.
		execute(getLocalEnvironment().isDisableCoarseGrainElementsInsert()
				? CmdbDalDataModelCommandFactory.createUpdateObjectsFineGrainComplexCommand(objects, null)
				: CmdbDalDataModelCommandFactory.createUpdateObjectsComplexCommand(objects, null));
	}

	public void addLink(CmdbLink link)
	{
		CmdbLinks links = CmdbLinkFactory.createLinks();
		links.add(link);
		addLinks(links);
	}

	public void addLinks(CmdbLinks links)
	{
		execute(CmdbDalDataModelCommandFactory.createAddLinksComplexCommand(links, null));
	}

	public void removeLink(CmdbLink link)
	{
		CmdbLinks links = CmdbLinkFactory.createLinks();
		links.add(link);
		removeLinks(links);
	}

	public void removeLinks(CmdbLinks links)
	{
		execute(CmdbDalDataModelCommandFactory.createRemoveLinksComplexCommand(links, null));
	}

	/**
	 * Link by link when coarse grain writing is disabled for the customer.
	 */
	public void updateLinks(CmdbLinks links)
	{
		// Same switch as updateObjects, on the same environment flag.
		execute(getLocalEnvironment().isDisableCoarseGrainElementsInsert()
				? CmdbDalDataModelCommandFactory.createUpdateLinksFineGrainComplexCommand(links, null)
				: CmdbDalDataModelCommandFactory.createUpdateLinksComplexCommand(links, null));
	}

	public void updateElementsWithClassPropertiesAndNotUpdateUpdateTime(CmdbIDsCollection idsCollection, CmdbProperties properties, String className)
	{
		// One command for the whole ID collection; the properties and class name are passed to it
		// unchanged.
		execute(CmdbDalDataModelCommandFactory.createUpdateElementsWithClassPropertiesAndNotUpdateTimeComplexCommand(idsCollection, properties, className, null));
	}

	//////////////////////////////////////////
	// layouts
	//////////////////////////////////////////

	public CmdbObjects getObjectsLayout(ModelObjects objects, ElementSimpleLayout layout)
	{
		// The command reads the layout's properties for the given model objects; its result is
		// returned as CmdbObjects.
		return (CmdbObjects) executeQuery(CmdbDalDataModelCommandFactory.createGetObjectsLayoutComplexCommand(objects, layout, null)).getResult();
	}

	public CmdbLinks getLinksLayout(ModelLinks links, ElementSimpleLayout layout)
	{
		return (CmdbLinks) executeQuery(CmdbDalDataModelCommandFactory.createGetLinksLayoutComplexCommand(links, layout, null)).getResult();
	}

	/**
	 * All four inputs go into a single query command, and its result is cast to CmdbObjects.
	 */
	public CmdbObjects getFunctionsLayout(ModelObjects groupByObjects, ModelLinks modelLinks, ModelObjects aggregatedObjects, LayoutFunctionWrappers wrappers)
	{
		return (CmdbObjects) executeQuery(CmdbDalDataModelCommandFactory.createGetFunctionsLayoutComplexCommand(groupByObjects, modelLinks,
				aggregatedObjects, wrappers, null)).getResult();
	}

	public CmdbGraph getCmdbGraph()
	{
		// Reads the stored graph in one query; unlike loadModelTopology, the result here is a
		// CmdbGraph and not a ModelGraph.
		return (CmdbGraph) executeQuery(CmdbDalDataModelCommandFactory.createGetCmdbGraphComplexCommand(null)).getResult();
	}

	//////////////////////////////////////////
	// conditions
	//////////////////////////////////////////

	/**
	 * @return ElementRow list of the elements satisfying the condition
	 */
	private List getElements(ElementCondition condition, boolean isLink, List ids, CmdbSortCommand sortCommand)
	{
		// Shared by every condition query below: isLink selects objects or links, ids limits the
		// rows to those IDs and sortCommand orders them; callers pass null for either one when
		// they don't restrict or sort.
		return (List) executeQuery(CmdbDalDataModelCommandFactory.createGetElementsByConditionComplexCommand(condition, isLink, ids, sortCommand, null)).getResult();
	}

	public CmdbObjectIds getObjectsIDs(ElementCondition condition)
	{
		// The returned IDs keep the order of the rows.
		return toObjectIds(getElements(condition, false, null, null));
	}

	public CmdbObjectIds getObjectsIDs(ElementCondition condition, ModelObjects objects)
	{
		// The query is limited to the IDs of the given objects, so only IDs from that collection
		// can come back.
		return toObjectIds(getElements(condition, false, getIds(objects), null));
	}

	public CmdbObjectIds sortObjects(ElementCondition condition, CmdbSortCommand sortCommand)
	{
		return toObjectIds(getElements(condition, false, null, sortCommand));
	}

	public CmdbObjectIds sortObjects(ModelObjects objects, CmdbSortCommand sortCommand)
	{
		// Sorts the given objects with no condition, through a command of its own instead of
		// getElements.
		return (CmdbObjectIds) executeQuery(CmdbDalDataModelCommandFactory.createSortObjectsComplexCommand(objects, sortCommand, null)).getResult();
	}

	/**
	 * New model objects, without links, of the stored objects that satisfy the condition.
	 */
	public ModelObjects getObjects(ElementCondition condition)
	{
		// Builds new objects from the rows, so they are not the instances held elsewhere in the
		// model.
		return toModelObjects(getElements(condition, false, null, null));
	}

	/**
	 * The given objects that satisfy the condition.
	 */
	public ModelObjects getObjects(ElementCondition condition, ModelObjects objects)
	{
		// For example, given objects A, B and C where only B and C meet the condition, the rows
		// hold B and C and the result holds the caller's own B and C instances.
		ModelObjects modelObjects = ModelObjectFactory.create();
		for (Iterator iter = getElements(condition, false, getIds(objects), null).iterator(); iter.hasNext();)
		{
			// The lookup cannot miss, because the query was limited to the IDs of these same
			// objects.
			modelObjects.add(objects.get((CmdbObjectID) ((ElementRow) iter.next()).getID()));
		}
		return modelObjects;
	}

	/**
	 * New model links of the stored links that satisfy the condition, between new model objects
	 * of their ends.
	 */
	public ModelLinks getLinks(LinkCondition linkCondition)
	{
		// The factory gets the synchronized class model, from which it creates links of each row's
		// type.
		ModelLinkAdvancedFactory linkFactory = new ModelLinkAdvancedFactory(getSynchronizedClassModel());
		// Caches one model object per end ID for this call, so links that share an end share one
		// ModelObject: rows A-B and A-C yield a single A.
		Map ends = new HashMap();
		ModelLinks modelLinks = ModelLinkFactory.createLinks();
		for (Iterator iter = getElements(linkCondition, true, null, null).iterator(); iter.hasNext();)
		{
			ElementRow row = ((ElementRow) iter.next());
			ModelObject end1 = getEnd(ends, row.getEnd1(), row.getEnd1Type());
			ModelObject end2 = getEnd(ends, row.getEnd2(), row.getEnd2Type());
			modelLinks.add(linkFactory.create(row.getType(), end1, end2, (CmdbLinkID) row.getID()));
		}
		return modelLinks;
	}

	/**
	 * Returns the cached end for the ID, or creates it with the given type and caches it; when
	 * several rows name the same ID, the type from the first such row is kept.
	 */
	private static ModelObject getEnd(Map ends, CmdbObjectID id, String type)
	{
		ModelObject end = (ModelObject) ends.get(id);
		if (end == null)
		{
			end = ModelObjectFactory.create(id, type);
			ends.put(id, end);
		}
		return end;
	}

	/**
	 * The given links that satisfy the condition.
	 */
	public ModelLinks getLinks(LinkCondition linkCondition, ModelLinks links)
	{
		// Collects the given links' IDs so that the query only considers these links.
		List ids = new ArrayList();
		for (ReadOnlyIterator iter = links.getLinksIterator(); iter.hasNext();)
		{
			ids.add(((ModelLink) iter.next()).getID());
		}
		// A set, so the membership test made for each link below doesn't scan the row list.
		Set foundIds = new HashSet();
		for (Iterator iter = getElements(linkCondition, true, ids, null).iterator(); iter.hasNext();)
		{
			foundIds.add(((ElementRow) iter.next()).getID());
		}
		ModelLinks modelLinks = ModelLinkFactory.createLinks();
		// Walks the caller's links instead of the rows, so the result holds the caller's instances
		// in the caller's iteration order.
		for (ReadOnlyIterator iter = links.getLinksIterator(); iter.hasNext();)
		{
			ModelLink link = (ModelLink) iter.next();
			if (foundIds.contains(link.getID()))
			{
				modelLinks.add(link);
			}
		}
		return modelLinks;
	}

	public CmdbLinks getCmdbLinks(LinkCondition condition)
	{
		CmdbLinks cmdbLinks = CmdbLinkFactory.createLinks();
		for (Iterator iter = getElements(condition, true, null, null).iterator(); iter.hasNext();)
		{
			ElementRow row = ((ElementRow) iter.next());
			// Builds plain CMDB links straight from each row's ID, ends and type; no model objects
			// or class model are involved.
			cmdbLinks.add(CmdbLinkFactory.createLink((CmdbLinkID) row.getID(), row.getEnd1(), row.getEnd2(), row.getType()));
		}
		return cmdbLinks;
	}

	public ModelLinks getJoinLinks(ElementCondition src, ElementCondition dst, PatternLinkJoinfParameter joinfLinkParameter, LinkCondition linkCondition)
	{
		// First finds the matching source and destination ID pairs, then loads only the objects
		// that appear in some pair; an ID that appears in several pairs is listed several times in
		// srcIds or dstIds.
		List pairs = getJoinObjectIDPairs(src, dst, joinfLinkParameter, linkCondition);
		List srcIds = new ArrayList();
		List dstIds = new ArrayList();
		for (Iterator iter = pairs.iterator(); iter.hasNext();)
		{
			CmdbObjectIDPair pair = (CmdbObjectIDPair) iter.next();
			srcIds.add(pair.getFirstID());
			dstIds.add(pair.getSecondID());
		}
		// Both sides become new model objects built from rows, which createJoinLinks then looks up
		// by ID.
		return createJoinLinks(pairs, toModelObjects(getElements(src, false, srcIds, null)), toModelObjects(getElements(dst, false, dstIds, null)));
	}

	public ModelLinks getJoinLinks(ElementCondition src, ElementCondition dst, ModelObjects srcObjects, ModelObjects dstObjects,
			PatternLinkJoinfParameter joinfLinkParameter, LinkCondition linkCondition)
	{
		// The caller's objects both limit the pair query and serve as the link ends, so no object
		// query runs here.
		return createJoinLinks(getJoinObjectIDPairs(src, dst, srcObjects, dstObjects, joinfLinkParameter, linkCondition), srcObjects, dstObjects);
	}

	/**
	 * A join_f link per pair, from the source object to the destination object.
	 */
	private static ModelLinks createJoinLinks(List pairs, ModelObjects srcObjects, ModelObjects dstObjects)
	{
		ModelLinks modelLinks = ModelLinkFactory.createLinks();
		for (Iterator iter = pairs.iterator(); iter.hasNext();)
		{
			CmdbObjectIDPair pair = (CmdbObjectIDPair) iter.next();
			// Each end is looked up by ID in its own collection: the pair (1, 7) gives a join_f
			// link from object 1 in srcObjects to object 7 in dstObjects.
			modelLinks.add(ModelLinkFactory.create("join_f", srcObjects.get(pair.getFirstID()), dstObjects.get(pair.getSecondID())));
		}
		return modelLinks;
	}

	public List getJoinObjectIDPairs(ElementCondition src, ElementCondition dst, PatternLinkJoinfParameter joinfLinkParameter, LinkCondition linkCondition)
	{
		// Both ID lists are null, so the pair query is not limited to any given objects.
		return (List) executeQuery(CmdbDalDataModelCommandFactory.createGetJoinObjectIDPairsComplexCommand(src, dst, null, null, joinfLinkParameter,
				linkCondition, null)).getResult();
	}

	public List getJoinObjectIDPairs(ElementCondition src, ElementCondition dst, ModelObjects srcObjects, ModelObjects dstObjects,
			PatternLinkJoinfParameter joinfLinkParameter, LinkCondition linkCondition)
	{
		// Limits both sides of the join to the IDs of the given objects.
		return (List) executeQuery(CmdbDalDataModelCommandFactory.createGetJoinObjectIDPairsComplexCommand(src, dst, getIds(srcObjects),
				getIds(dstObjects), joinfLinkParameter, linkCondition, null)).getResult();
	}

	//////////////////////////////////////////
	// counts
	//////////////////////////////////////////

	public int countClassInstances(String fullQualifedClassName, boolean includeDerived)
	{
		// The command's Integer result is unboxed; includeDerived is passed to the command as is.
		return ((Integer) executeQuery(CmdbDalDataModelCommandFactory.createCountClassInstancesComplexCommand(fullQualifedClassName, includeDerived, null))
				.getResult()).intValue();
	}

	public CmdbClassCount countClassesInstances()
	{
		return (CmdbClassCount) executeQuery(CmdbDalDataModelCommandFactory.createCountClassesInstancesComplexCommand(null)).getResult();
	}

	//////////////////////////////////////////
	// topology calculations
	//////////////////////////////////////////

	public TqlResult calculateTopology(PatternGraph patternGraph, PatternElementNumber startNodeNumber, TqlModifiableResult requiredObjects)
	{
		// Every calculate method in this section throws before it uses any argument, so none of
		// them touches the database.
		throw new UnsupportedOperationException("DAL can't run topology calculations");
	}

	public TqlResult calculateTopology(PatternGraph patternGraph, PatternElementNumber startNodeNumber, ModelObjects startObjects, TqlModifiableResult requiredObjects)
	{
		throw new UnsupportedOperationException("DAL can't run topology calculations");
	}

	public TqlResult calculateTopology(PatternGraph patternGraph, PatternElementNumber startNodeNumber, ModelObjects startObjects,
			TqlModifiableResult requiredObjects, PreliminaryCalcData preliminaryCalcData)
	{
		throw new UnsupportedOperationException("DAL can't run topology calculations");
	}

	public TqlResult calculateSubGraphTopology(PatternNodeWithSubGraph subGraphNode, ModelObjects modelObjects, int format)
	{
		throw new UnsupportedOperationException("DAL can't run topology calculations");
	}

	public TqlResult calculateSubGraphTopology(PatternNodeWithSubGraph subGraphNode, ModelObjects rootObjects, int format, TqlResult allowedObjects)
	{
		throw new UnsupportedOperationException("DAL can't run topology calculations");
	}

	public TqlResult calculateCompoundLink(PatternNode sourceNode, PatternLinkCompound compoundLink, PatternNode targetNode, ModelObjects sourceObjects,
			ModelObjects targetObjects)
	{
		throw new UnsupportedOperationException("DAL can't run topology calculations");
	}

	//////////////////////////////////////////
	// helpers
	//////////////////////////////////////////

	private static List getIds(ModelObjects objects)
	{
		// The list is sized to the collection up front, and the IDs follow the collection's
		// iteration order.
		List ids = new ArrayList(objects.size());
		for (ReadOnlyIterator iter = objects.getObjectsIterator(); iter.hasNext();)
		{
			ids.add(((ModelObject) iter.next()).getID());
		}
		return ids;
	}

	/**
	 * New model objects, without links, of the elements.
	 */
	private static ModelObjects toModelObjects(List elements)
	{
		ModelObjects modelObjects = ModelObjectFactory.create();
		for (Iterator iter = elements.iterator(); iter.hasNext();)
		{
			ElementRow row = (ElementRow) iter.next();
			// The cast accepts only object IDs, so a link row would fail here with
			// ClassCastException.
			modelObjects.add(ModelObjectFactory.create((CmdbObjectID) row.getID(), row.getType()));
		}
		return modelObjects;
	}

	private static CmdbObjectIds toObjectIds(List elements)
	{
		// The IDs list is sized to the row count, and the row order is kept.
		CmdbObjectIds ids = CmdbObjectIdsFactory.createIdsList(elements.size());
		for (Iterator iter = elements.iterator(); iter.hasNext();)
		{
			ids.add((CmdbObjectID) ((ElementRow) iter.next()).getID());
		}
		return ids;
	}
}
