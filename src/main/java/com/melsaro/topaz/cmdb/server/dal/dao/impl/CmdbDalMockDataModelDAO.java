/*
 * Stands in for the data-model DAO without a backing store. Writes to objects and links, including
 * the bulk property update, only log a debug line when debug logging is on. Query, layout, sort
 * and join calls return null, and startTransaction also returns null. All six topology and
 * compound-link calculation methods throw UnsupportedOperationException instead of returning a
 * result. loadModelTopology, countClassesInstances and getCmdbGraph return objects built by
 * factories, and countClassInstances returns 0. No state is kept between calls, so nothing written
 * can be read back.
 */
package com.melsaro.topaz.cmdb.server.dal.dao.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.dal.command.CmdbDalDataModelTransaction;
import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalDataModelDAO;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.model.graph.ModelGraph;
import com.melsaro.topaz.cmdb.server.model.graph.impl.ModelGraphFactory;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.tql.calculator.PreliminaryCalcData;
import com.melsaro.topaz.cmdb.server.tql.definition.layout.handler.function.LayoutFunctionWrappers;
import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.impl.CmdbGraphFactory;
import com.melsaro.topaz.cmdb.shared.model.id.CmdbIDsCollection;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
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
import com.melsaro.topaz.cmdb.shared.tql.result.impl.CmdbClassCountFactory;

import java.util.List;

/**
 * Has no access modifier, so only code in this package can name or construct it directly.
 */
class CmdbDalMockDataModelDAO extends CmdbDalAbstractMockDAO implements CmdbDalDataModelDAO
{
	// Cached class literal, resolved lazily by name
	static Class mockDataModelDaoClass;

	/**
	 * Same lazy lookup as the class-model mock: the first evaluation stores the Class found by
	 * this class's own name and passes it to getEasyLog. A lookup failure raises
	 * NoClassDefFoundError during class initialization.
	 */
	private static Log _logger = LogFactory.getEasyLog(mockDataModelDaoClass == null ?
            						       mockDataModelDaoClass = loadClass("com.melsaro.topaz.cmdb.server.dal.dao.impl.CmdbDalMockDataModelDAO") :
            						       mockDataModelDaoClass);

	public CmdbDalMockDataModelDAO(LocalEnvironment localEnvironment)
	{
		// The environment is held by the abstract mock base, which also supplies the class model
		// used by loadModelTopology.
		super(localEnvironment);
	}

	public CmdbDalDataModelTransaction startTransaction()
	{
		if(_logger.isDebugEnabled())
            {
                _logger.debug("mock data model: startTransaction");
            }
            // No transaction object is created, so a caller that uses the returned transaction
            // must first check it for null.
            return null;
	}

	public ModelGraph loadModelTopology()
	{
		if(_logger.isDebugEnabled())
            {
                _logger.debug("mock data model: loadModelTopology");
            }
            // The graph is built over the class model taken from the inherited
            // getSynchronizedClassModel. This class loads no objects or links into it, since none
            // are ever stored.
            ModelGraph modelGraph = ModelGraphFactory.createModelGraph(getSynchronizedClassModel());
            
            return modelGraph;
	}

	public TqlResult calculateTopology(PatternGraph patternGraph, PatternElementNumber startNodeNumber, TqlModifiableResult requiredObjects)
	{
		// Any attempt to run a pattern-graph calculation through this DAO fails at once, whichever
		// of the three overloads is called. Topology work has to be done outside the DAL.
		throw new UnsupportedOperationException("DAL can't run topology calculations");
	}

	public TqlResult calculateTopology(PatternGraph patternGraph, PatternElementNumber startNodeNumber, ModelObjects startObjects, TqlModifiableResult requiredObjects)
	{
		throw new UnsupportedOperationException("DAL can't run topology calculations");
	}

	public TqlResult calculateTopology(PatternGraph patternGraph, PatternElementNumber startNodeNumber, ModelObjects startObjects, TqlModifiableResult requiredObjects, PreliminaryCalcData preliminaryCalcData)
	{
		throw new UnsupportedOperationException("DAL can't run topology calculations");
	}

	public TqlResult calculateSubGraphTopology(PatternNodeWithSubGraph subGraphNode, ModelObjects modelObjects, int format)
	{
		// Sub-graph calculation throws just like the plain topology overloads, with the same
		// message.
		throw new UnsupportedOperationException("DAL can't run topology calculations");
	}

	public TqlResult calculateSubGraphTopology(PatternNodeWithSubGraph subGraphNode, ModelObjects rootObjects, int format, TqlResult allowedObjects)
	{
		throw new UnsupportedOperationException("DAL can't run topology calculations");
	}

	public TqlResult calculateCompoundLink(PatternNode sourceNode, PatternLinkCompound compoundLink, PatternNode targetNode, ModelObjects sourceObjects, ModelObjects targetObjects)
	{
		// Compound-link calculation is refused too, so every calculate method of this class
		// throws.
		throw new UnsupportedOperationException("DAL can't run topology calculations");
	}

	/**
	 * The objects are dropped; a later getObjects or getObjectsIDs still returns null rather than
	 * these objects.
	 */
	public void addObjects(CmdbObjects objects)
	{
		if(_logger.isDebugEnabled())
            {
                _logger.debug("mock data model: addObjects");
            }

	}

	public void removeObjects(CmdbObjects objects)
	{
		if(_logger.isDebugEnabled())
            {
                _logger.debug("mock data model: removeObjects");
            }
	}

	public void removeObject(CmdbObject object)
	{
		if(_logger.isDebugEnabled())
            {
                _logger.debug("mock data model: removeObject");
            }
	}

	public void updateObjects(CmdbObjects objects)
	{
		if(_logger.isDebugEnabled())
            {
                _logger.debug("mock data model: updateObjects");
            }
	}

	public void updateLinks(CmdbLinks links)
	{
		if(_logger.isDebugEnabled())
            {
                _logger.debug("mock data model: updateLinks");
            }
	}

	public void addLinks(CmdbLinks links)
	{
		if(_logger.isDebugEnabled())
            {
                _logger.debug("mock data model: addLinks");
            }
	}

	public void removeLinks(CmdbLinks links)
	{
		if(_logger.isDebugEnabled())
            {
                _logger.debug("mock data model: removeLinks");
            }
	}

	/**
	 * None of the IDs, properties or class name is read; the call only logs.
	 */
	public void updateElementsWithClassPropertiesAndNotUpdateUpdateTime(CmdbIDsCollection idsCollection, CmdbProperties properties, String className)
	{
		if(_logger.isDebugEnabled())
            {
                _logger.debug("mock data model: updateElementsWithClassPropertiesAndNotUpdateUpdateTime");
            }
	}

	public CmdbObjects getObjectsLayout(ModelObjects objects, ElementSimpleLayout layout)
	{
		if(_logger.isDebugEnabled())
            {
                _logger.debug("mock data model: getObjectsLayout");
            }
            // Every layout method returns null rather than an empty collection, so callers must
            // guard before iterating.
            return null;
	}

	public CmdbLinks getLinksLayout(ModelLinks links, ElementSimpleLayout layout)
	{
		if(_logger.isDebugEnabled())
            {
                _logger.debug("mock data model: getLinksLayout");
            }
            return null;
	}

	public CmdbObjects getFunctionsLayout(ModelObjects groupByObjects, ModelLinks modelLinks, ModelObjects aggregatedObjects, LayoutFunctionWrappers wrappers)
	{
		if(_logger.isDebugEnabled())
            {
                _logger.debug("mock data model: getFunctionsLayout");
            }
            return null;
	}

	public CmdbObjectIds sortObjects(ModelObjects modelObjects, CmdbSortCommand sortCommand)
	{
		if(_logger.isDebugEnabled())
            {
                _logger.debug("mock data model: sortObjects with objects");
            }
            // Each sort overload logs its own message, "with objects" or "with condition", so the
            // debug log shows which one ran.
            return null;
	}

	public CmdbObjectIds sortObjects(ElementCondition elementCondition, CmdbSortCommand sortCommand)
	{
		if(_logger.isDebugEnabled())
            {
                _logger.debug("mock data model: sortObjects with condition");
            }
            return null;
	}

	public ModelObjects getObjects(ElementCondition condition)
	{
		if(_logger.isDebugEnabled())
            {
                _logger.debug("mock data model: getObjects");
            }
            // This overload and the one taking ModelObjects log the identical "getObjects" text,
            // so the log cannot tell them apart.
            return null;
	}

	public ModelLinks getLinks(LinkCondition linkCondition)
	{
		if(_logger.isDebugEnabled())
            {
                _logger.debug("mock data model: getLinks");
            }
            return null;
	}

	public ModelObjects getObjects(ElementCondition condition, ModelObjects objects)
	{
		if(_logger.isDebugEnabled())
            {
                _logger.debug("mock data model: getObjects");
            }
            // The candidate objects passed in are ignored; the result is null even when that set
            // is non-empty.
            return null;
	}

	public CmdbLinks getCmdbLinks(LinkCondition condition)
	{
		if(_logger.isDebugEnabled())
            {
                _logger.debug("mock data model: getCmdbLinks");
            }
            return null;
	}

	public ModelLinks getLinks(LinkCondition linkCondition, ModelLinks links)
	{
		if(_logger.isDebugEnabled())
            {
                _logger.debug("mock data model: getLinks");
            }
            // Both getLinks overloads return null regardless of the condition or the given links.
            return null;
	}

	public CmdbObjectIds getObjectsIDs(ElementCondition condition)
	{
		if(_logger.isDebugEnabled())
            {
                _logger.debug("mock data model: getObjectsIDs");
            }
            return null;
	}

	public CmdbObjectIds getObjectsIDs(ElementCondition condition, ModelObjects objects)
	{
		if(_logger.isDebugEnabled())
            {
                _logger.debug("mock data model: getObjectsIDs");
            }
            return null;
	}

	public ModelLinks getJoinLinks(ElementCondition src, ElementCondition dst, PatternLinkJoinfParameter joinfLinkParameter, LinkCondition linkCondition)
	{
		if(_logger.isDebugEnabled())
            {
                _logger.debug("mock data model: getJoinLinks");
            }
            return null;
	}

	public ModelLinks getJoinLinks(ElementCondition src, ElementCondition dst, ModelObjects srcObjects, ModelObjects dstObjects, PatternLinkJoinfParameter joinfLinkParameter, LinkCondition linkCondition)
	{
		if(_logger.isDebugEnabled())
            {
                _logger.debug("mock data model: getJoinLinks");
            }
            return null;
	}

	/**
	 * The declared raw List comes back as null, not an empty list.
	 */
	public List getJoinObjectIDPairs(ElementCondition src, ElementCondition dst, PatternLinkJoinfParameter joinfLinkParameter, LinkCondition linkCondition)
	{
		if(_logger.isDebugEnabled())
            {
                _logger.debug("mock data model: getJoinObjectIDPairs");
            }
            return null;
	}

	public List getJoinObjectIDPairs(ElementCondition src, ElementCondition dst, ModelObjects srcObjects, ModelObjects dstObjects, PatternLinkJoinfParameter joinfLinkParameter, LinkCondition linkCondition)
	{
		if(_logger.isDebugEnabled())
            {
                _logger.debug("mock data model: getJoinObjectIDPairs");
            }
            return null;
	}

	public void addObject(CmdbObject object)
	{
		if(_logger.isDebugEnabled())
            {
                _logger.debug("mock data model: addObject");
            }
	}

	/**
	 * Removal by ID logs the same "removeObject" text as removal by object.
	 */
	public void removeObject(CmdbObjectID id)
	{
		if(_logger.isDebugEnabled())
            {
                _logger.debug("mock data model: removeObject");
            }
	}

	public void addLink(CmdbLink link)
	{
		if(_logger.isDebugEnabled())
            {
                _logger.debug("mock data model: addLink");
            }
	}

	public void removeLink(CmdbLink link)
	{
		if(_logger.isDebugEnabled())
            {
                _logger.debug("mock data model: removeLink");
            }
	}

	/**
	 * The class name and includeDerived flag are ignored, so any class counts as 0 instances
	 * whether or not derived classes are included.
	 */
	public int countClassInstances(String fullQualifedClassName, boolean includeDerived)
	{
		if(_logger.isDebugEnabled())
            {
                // The logged text is countClassInstancesAmount rather than the method name, so log
                // searches need that string.
                _logger.debug("mock data model: countClassInstancesAmount");
            }
            return 0;
	}

	public CmdbClassCount countClassesInstances()
	{
		if(_logger.isDebugEnabled())
            {
                _logger.debug("mock data model: countClassesInstances");
            }
            // A new count object is made on each call; no class counts are ever added to it here.
            return CmdbClassCountFactory.createClassCount();
	}

	public CmdbGraph getCmdbGraph()
	{
		if(_logger.isDebugEnabled())
            {
                _logger.debug("mock data model: getCmdbGraph");
            }
		// Unlike loadModelTopology, this graph is not built from the class model. Each call gets
		// its own modifiable instance, so changes to one never reach another.
		CmdbGraph cmdbGraph = CmdbGraphFactory.createModifiableCMDBGraph();        
		return cmdbGraph;
	}

	/**
	 * This copy serves only this class's logger field and wraps ClassNotFoundException in
	 * NoClassDefFoundError in the same way as the class-model mock.
	 */
	static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        } 
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
