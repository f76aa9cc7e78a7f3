/*
 * Answers model queries in one of two modes, chosen on each call from local settings. When the
 * data-model DAO type is "jdbc", condition filters, layouts, counts, sorts and join links go to
 * the DAO. Otherwise an in-memory map of objects and links keyed by ID serves as the mock store.
 * In mock mode callers first fill that map through addCacheEntry or updateCacheEntry, which stamp
 * each entry with a root_id property; later queries test conditions against those cached values
 * but return the caller's own model objects and links. Join links are built from ID pairs returned
 * by the DAO, resolved into model objects through a topology query and wrapped as join_f links,
 * while topology calculations and traverser-only lookups throw.
 */
package com.melsaro.topaz.cmdb.server.model.manager.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalDataModelDAO;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.manage.subsystem.AbstractSubsystemManager;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.link.impl.EmptyModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.link.impl.ModelLinkFactory;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.model.graph.object.impl.ModelObjectFactory;
import com.melsaro.topaz.cmdb.server.model.manager.ModelQueryManager;
import com.melsaro.topaz.cmdb.server.model.operation.query.topology.impl.ModelTopologyQueryGetObjectsByIDs;
import com.melsaro.topaz.cmdb.server.model.util.pair.CmdbObjectIDPair;
import com.melsaro.topaz.cmdb.server.tql.calculator.PreliminaryCalcData;
import com.melsaro.topaz.cmdb.server.tql.definition.layout.handler.function.LayoutFunctionWrappers;
import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;
import com.melsaro.topaz.cmdb.shared.base.ModelException;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;
import com.melsaro.topaz.cmdb.shared.model.data.CmdbData;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.model.object.id.impl.CmdbObjectIdsFactory;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementPropertiesCondition;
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

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.HashMap;

/**
 * Package-private. The cache and the DAO are set once in the constructor and never replaced, while
 * the mode test is repeated on every call, so entries cached in mock mode stay in the map if the
 * setting later selects DB mode.
 */
class ModelQueryManagerImpl extends AbstractSubsystemManager implements ModelQueryManager
{
	/**
	 * Receives the cache-miss debug messages and the unknown-condition-result errors; start and
	 * stop messages go to the separate CMDB info log instead.
	 */
	private static Log _logger = LogFactory.getEasyLog(ModelQueryManagerImpl.class);
	/**
	 * Static, so all instances share it. It is incremented before each use, so the first root_id
	 * assigned is 10000001 and each later value without one gets the next integer.
	 */
	private static int _sequenceNumber = 10000000;
	/**
	 * Property key under which addCacheEntry stores the sequence number; a value that already
	 * carries this key keeps its existing number.
	 */
	private static String SEQUENCE_NUMBER_KEY = "root_id";

    /**
     * Consulted only inside branches where isDBPersistency() is true, so no mock-mode path reaches
     * it.
     */
    private CmdbDalDataModelDAO _dataModelDAO = null;

	/**
	 * Maps object or link IDs to CmdbData. Entries are written only by addCacheEntry and removed
	 * one key at a time by removeCacheEntry and updateCacheEntry.
	 */
	private Map _cache;

	public ModelQueryManagerImpl(LocalEnvironment localEnvironment,CmdbDalDataModelDAO dataModelDAO) {
		super(localEnvironment);

		// A HashMap keeps each entry until it is removed explicitly. Mock-mode lookups can still
		// miss keys that were never added, which is why every read below skips null hits.
		setCache(new HashMap());
		setDataModelDAO(dataModelDAO);
	}
	
	/**
	 * Only logs; the cache and DAO are already set by the constructor, so no setup happens here.
	 */
	public void startUp() {
		CmdbLogFactory.getCMDBInfoLog().info("ModelQueryManager is started up properly !!!");
	}
	public void shutdown() {
		CmdbLogFactory.getCMDBInfoLog().info("ModelQueryManager is shutdown properly !!!");
	}

	////////////////////////////////
	// Cache operations
	///////////////////////////////
	public void removeCacheEntry(Object key)
	{
		// Removal ignores the persistence mode, and an absent key leaves the map unchanged; only a
		// null key is rejected.
		if (key == null) {
			throw new ModelException("Attempt to remove cache entry with null key");
		}
		
		getCache().remove(key);
	}
	
	/**
	 * Stores a value for later mock-mode queries. In DB mode the call returns before validation,
	 * so even null arguments pass silently there. A value without root_id is rebuilt with the same
	 * ID and type (and, for links, the same ends) plus a fresh sequence number. For example, an
	 * object with {name=x} stored on the first such call becomes {name=x, root_id=10000001}.
	 */
	public void addCacheEntry(Object key, CmdbData cmdbData)
	{
		//if we are in DB mode, don't do any caching since the data is in the DB
		if(isDBPersistency())
		{
			return;
		}
		
		if (key == null || cmdbData == null) {
			throw new ModelException(new StringBuffer().append("Attempt to add cache entry with null key and/or value: [key=").append(key).append(
					"] [cmdbData=").append(cmdbData).append("]").toString());
		}
		
		// A rebuild is needed because the new property set is a fresh copy, not an addition to
		// cmdbData. CmdbData that is neither an object nor a link is stored as given without
		// root_id, although the counter has still advanced.
		if (cmdbData.getProperty(SEQUENCE_NUMBER_KEY) == null) {
			CmdbProperties cmdbProperties = addSequenceNumberProperty(cmdbData);

			// we need to add sequence number to either object or link
			if (cmdbData instanceof CmdbObject) {
				CmdbObject cmdbObject = (CmdbObject) cmdbData;
				cmdbData = CmdbObjectFactory.createObject(cmdbObject.getID(),cmdbObject.getType(),cmdbProperties);
			}
			else if (cmdbData instanceof CmdbLink) {
				CmdbLink cmdbLink = (CmdbLink) cmdbData;
				// The rebuilt link keeps both original ends, so only its property set differs from
				// the input.
				cmdbData = CmdbLinkFactory.createLink(cmdbLink.getID(), cmdbLink.getEnd1(), cmdbLink.getEnd2(), cmdbLink.getType(),cmdbProperties);
			}
		}

		// An existing entry under the same key is replaced.
		getCache().put(key, cmdbData);
	}

	/**
	 * Copies every property of cmdbData into a new set and then appends root_id; this method only
	 * reads from cmdbData.
	 */
	private CmdbProperties addSequenceNumberProperty(CmdbData cmdbData) {
		CmdbProperties cmdbProperties = CmdbPropertyFactory.createProperties();
		for (ReadOnlyIterator readOnlyIterator = cmdbData.getPropertiesIterator(); readOnlyIterator.hasNext();) {
			CmdbProperty cmdbProperty = (CmdbProperty) readOnlyIterator.next();
			cmdbProperties.add(cmdbProperty);
		}
		_sequenceNumber++;
		cmdbProperties.add(CmdbPropertyFactory.createProperty(SEQUENCE_NUMBER_KEY, new Integer(_sequenceNumber)));
		return cmdbProperties;
	}
	
	/**
	 * Merges updatedData over any cached value for the key, then reinserts the result through
	 * addCacheEntry. Example: a cached {name=a, root_id=10000003} updated with {name=b} yields
	 * {name=b, root_id=10000003}, so the existing root_id survives and no new number is drawn.
	 * With no cached value, updatedData is simply added and gets a root_id if it lacks one.
	 */
	public void updateCacheEntry(Object key, CmdbData updatedData)
	{
		if (key == null || updatedData == null) {
			throw new ModelException(new StringBuffer().append(
					"Attempt to update cache entry with null key and/or value: [key=").append(key).append(
							"] [updatedData=").append(updatedData).append("]").toString());
		}
		
		CmdbData cmdbData = updatedData;
		
		if (getCache().containsKey(key)) {
			
			// The old entry is removed before the merge is stored. In DB mode addCacheEntry then
			// stores nothing, so the key ends up absent.
			CmdbData cachedData = (CmdbData) getCache().remove(key);
			
			// Identity (ID, type, link ends) comes from the cached value, not from updatedData;
			// only the properties come from both.
			CmdbProperties newProperties = mergeProperties(cachedData, updatedData);
			
			// need to create new object/link as a merge of 2 objects
			if (cachedData instanceof CmdbObject) {
				CmdbObject cachedObject = (CmdbObject) cachedData;
				cmdbData = CmdbObjectFactory.createObject(cachedObject.getID(), cachedObject
						.getType(), newProperties);
			} else if (cachedData instanceof CmdbLink) {
				CmdbLink cachedLink = (CmdbLink) cachedData;
				cmdbData = CmdbLinkFactory.createLink(cachedLink.getID(), cachedLink.getEnd1(), cachedLink.getEnd2(),
						cachedLink.getType(), newProperties);
			}
			
		}

		addCacheEntry(key, cmdbData);
	}
	
	/**
	 * Properties of updatedData are added first and win. Cached properties are added only for keys
	 * not yet present. When neither side has any property, the method returns null instead of an
	 * empty set, and that null is what the factories then receive.
	 */
	private CmdbProperties mergeProperties(CmdbData cachedData, CmdbData updatedData) {
		CmdbProperties result = CmdbPropertyFactory.createProperties();
		for (ReadOnlyIterator readOnlyIterator = updatedData.getPropertiesIterator(); readOnlyIterator.hasNext();) {
			CmdbProperty cmdbProperty = (CmdbProperty) readOnlyIterator.next();
			result.add(cmdbProperty);
		}
		for (ReadOnlyIterator readOnlyIterator = cachedData.getPropertiesIterator(); readOnlyIterator.hasNext();) {
			CmdbProperty cmdbProperty = (CmdbProperty) readOnlyIterator.next();
			if (!result.contains(cmdbProperty.getKey()))
				result.add(cmdbProperty);
		}
		return result.size() > 0 ? result : null;
	}

	////////////////////////////////
	// ModelQueryManager implementation
	///////////////////////////////
	public int countClassInstances(String fullQualifedClassName, boolean isWithDerivatives)
	{
		// The argument check runs before the mode check, so a null or empty name raises
		// IllegalArgumentException even in mock mode.
		int result = 0;
		if (fullQualifedClassName == null || fullQualifedClassName.equals("")) {
			throw new IllegalArgumentException("Class name was null or empty");
		}
		else if (isDBPersistency()) {
			result = getDataModelDAO().countClassInstances(fullQualifedClassName, isWithDerivatives);
		}
		else {
			throw new UnsupportedOperationException("This operation is not supported in mock.");
		}

		return result;
	}
	
	/**
	 * Counts come only from the DAO; mock mode has no counting path and throws.
	 */
	public CmdbClassCount countClassesInstances()
	{
		CmdbClassCount classCount;
		if (isDBPersistency()) {
			classCount = getDataModelDAO().countClassesInstances();
		}
		else {
			throw new UnsupportedOperationException("This operation is not supported in mock.");
		}
		return classCount;
	}
	
	/**
	 * The null check comes before the mode test and applies in both modes. In mock mode only IDs
	 * found in the cache contribute, so the result can be smaller than the input, and an empty
	 * input yields an empty set.
	 */
	public CmdbObjects getObjectsLayout(ModelObjects topLevelObject, ElementSimpleLayout elementLayout)
	{
		if (topLevelObject == null) {
			throw new ModelException("Can't retrieve objects layout: got null objects");
		}
		
		if (isDBPersistency()) {
			return getDataModelDAO().getObjectsLayout(topLevelObject, elementLayout);
		}
		
		// in mock mode the layout is ignored and the cached objects are returned as they are
		CmdbObjects cmdbObjects = CmdbObjectFactory.createObjects();
		for (ReadOnlyIterator iter = topLevelObject.getObjectsIterator(); iter.hasNext();) {
			ModelObject modelObject = (ModelObject) iter.next();
			// A value stored under an object ID is cast to CmdbObject here, so object IDs must
			// stay mapped to objects in the cache.
			CmdbObject cmdbObject = (CmdbObject) getCache().get(modelObject.getID());
			if (cmdbObject != null) {
				cmdbObjects.add(cmdbObject);
			}
		}
		
		return cmdbObjects;
	}

	/**
	 * Mirrors getObjectsLayout for links: links absent from the cache are left out of the result.
	 */
	public CmdbLinks getLinksLayout(ModelLinks modelLinks, ElementSimpleLayout elementLayout)
	{
		if (modelLinks == null) {
			throw new ModelException("Can't retrieve links layout: got null links");
		}
		
		if (isDBPersistency()) {
			return getDataModelDAO().getLinksLayout(modelLinks, elementLayout);
		}
		
		// in mock mode the layout is ignored and the cached links are returned as they are
		CmdbLinks cmdbLinks = CmdbLinkFactory.createLinks();
		for (ReadOnlyIterator iter = modelLinks.getLinksIterator(); iter.hasNext();) {
			ModelLink modelLink = (ModelLink) iter.next();
			CmdbLink cmdbLink = (CmdbLink) getCache().get(modelLink.getID());
			if (cmdbLink != null) {
				cmdbLinks.add(cmdbLink);
			}
		}
		
		return cmdbLinks;
	}
	
	/**
	 * Read again from local settings on every call, defaulting to "mock". Only the exact value
	 * "jdbc" selects DB mode, so any other value, including one with different letter case, means
	 * mock mode.
	 */
	protected boolean isDBPersistency()
	{
		String datamodel_type = getLocalSettings().getString("dal.datamodel.dao.type","mock");
		return datamodel_type.equals("jdbc");
	}

    /**
     * Always throws, in either mode; getObjectIDs is the ID-based alternative.
     */
    public ModelObjects getObjects(ElementCondition condition)
	{
    	throw new UnsupportedOperationException("Query manager has no access to the model topology traverser so it can't return ModelObjects. Try using getObjectIDs.");
    }
    
    /**
     * Requires a class condition and a non-empty properties condition. A missing properties
     * condition is reported as IllegalArgumentException here, whereas getObjects(condition,
     * topLevelObjects) throws UnsupportedOperationException for the same case. In mock mode the
     * whole cache is scanned.
     */
    public CmdbObjectIds getObjectIDs(ElementCondition condition)
    {
    	if (condition == null|| condition.getClassCondition() == null) {
			throw new ModelException(new StringBuffer().append("Can't retrieve objects: got null condition or null class condition: [condition=").append(condition).append("]").toString());
		}
    	
    	if (!hasPropertiesCondition(condition))
    	{
    		throw new IllegalArgumentException("Condition not contain properties condition and should not reach here.");
    	}

		if (isDBPersistency()) {
			CmdbObjectIds result = getDataModelDAO().getObjectsIDs(condition);
			return result;
		}
		else {
	    	return getObjectsFromCache(condition);
		}  
    }
    
	/**
	 * Both getLinks overloads that take no top-level links throw, whatever the mode.
	 */
	public ModelLinks getLinks(LinkCondition linkCondition)
	{
        throw new UnsupportedOperationException("Query manager has no access to the model topology traverser so it can't return ModelLinks.");
	}

	public ModelLinks getLinks(ElementCondition conditionInclude, int visabilityIncludeLinks)
	{
        throw new UnsupportedOperationException("Query manager has no access to the model topology traverser so it can't return ModelLinks.");
	}

	/**
	 * Unlike the ModelLinks getters, this one returns CmdbLinks; it validates the condition first
	 * and then works in DB mode only.
	 */
	public CmdbLinks getCmdbLinks(LinkCondition linkCondition)
	{
		if (linkCondition == null|| linkCondition.getClassCondition() == null) {
			throw new ModelException(new StringBuffer().append("Can't retrieve links: got null condition or null class condition: [condition=").append(linkCondition).append("]").toString());
		}
		
        CmdbLinks cmdbLinks = null;
		if (isDBPersistency()) {
			cmdbLinks = getDataModelDAO().getCmdbLinks(linkCondition);
		}
		else {
			throw new UnsupportedOperationException("Can't invoke getCmdbLinks if model is not persistant");
		}
        
        return cmdbLinks;
	}
    
    /**
     * Performs no argument checks; in DB mode the inputs go to the DAO unchanged.
     */
    public CmdbObjects getFunctionsLayout(ModelObjects groupByObjects, ModelLinks modelLinks,
            ModelObjects aggregatedObjects, LayoutFunctionWrappers layoutFunctions) {
        
        CmdbObjects cmdbObjects = null;
        
        if (isDBPersistency())
        {
            cmdbObjects = getDataModelDAO().getFunctionsLayout(groupByObjects, modelLinks, aggregatedObjects, layoutFunctions);
        }
        else
        {
            throw new UnsupportedOperationException("Can't invoke getFunctionsLayout if model is not persistant");
        }
        
        return cmdbObjects;
    }
    /**
     * Both sortObjects overloads return ordered IDs from the DAO and throw in mock mode. This one
     * sorts a given object set; the next sorts the objects selected by a condition.
     */
    public CmdbObjectIds sortObjects(ModelObjects modelObjects, CmdbSortCommand sortCommand)
    {
        if(isDBPersistency())
        {
            CmdbObjectIds cmdbObjects = getDataModelDAO().sortObjects(modelObjects, sortCommand);
            return cmdbObjects;
        }
        else
        {
            throw new UnsupportedOperationException("Can't invoke sortObjects if model is not persistant");
        }
    }
    
    public CmdbObjectIds sortObjects(ElementCondition sourceCondition, CmdbSortCommand sortCommand)
    {
        if(isDBPersistency())
        {
            CmdbObjectIds cmdbObjects = getDataModelDAO().sortObjects(sourceCondition, sortCommand);
            return cmdbObjects;
        }
        else
        {
            throw new UnsupportedOperationException("Can't invoke sortObjects if model is not persistant");
        }
    }

    /**
     * Linear scan over every cache entry. Each key is cast to CmdbObjectID, and only values that
     * are CmdbObject instances are tested, so cached links are passed over. IDs come out in the
     * map's iteration order, which a HashMap does not fix.
     */
    private CmdbObjectIds getObjectsFromCache (ElementCondition condition) {
        CmdbObjectIds objects = CmdbObjectIdsFactory.create();
		// need to iterate over all the cache keys to find all objects
		for (Iterator iter = getCache().keySet().iterator(); iter.hasNext();) {
			CmdbObjectID cmdbObjectID = (CmdbObjectID) iter.next();
			Object cachedObject = getCache().get(cmdbObjectID);
			if (cachedObject instanceof CmdbObject) {
				CmdbObject cmdbObject = (CmdbObject) getCache().get(cmdbObjectID);
				if (cmdbObject == null)
				{
					_logger.error(new StringBuffer().append("[object=").append(cmdbObjectID).append("] doesn't exist in cache").toString());
					continue;
				}
		
				// 1 - the object matches the condition, 2 - the result is unknown
				int result = condition.isInPartial(cmdbObject, getSynchronizedClassModel(), false);
				// Any other value, and the unknown case once it has been logged, leave the object
				// out of the result.
				switch (result) {
					case 1:
						objects.add(cmdbObjectID);
						break;
					case 2:
						_logger.error(new StringBuffer().append("potential BUG: Got UNKNOWEN result from condition.isInPartial(): [condition: ").append(
								condition).append("], [object: ").append(cmdbObject).append("], ")
								.append("Error handling: consider this condition as not successful").toString());
						break;
					default:
						break;
				}
			}
		}
		return objects;
	}
    
    /**
     * True only when a properties condition exists and has at least one element; a null or
     * zero-sized one counts as absent.
     */
    private boolean hasPropertiesCondition(ElementCondition condition)
    {
    	ElementPropertiesCondition propertiesCondition = condition.getPropertiesCondition();
		if (propertiesCondition == null || propertiesCondition.getNumberOfElements() <= 0) {
			return false;
		}
		return true;
    }

	/**
	 * Filters the caller's objects by condition. The order of checks matters: an empty input is
	 * returned as is before the properties condition is examined, so an empty set never triggers
	 * the unsupported-condition error. In DB mode the DAO returns matching IDs, which
	 * filterModelObjects maps back to the caller's instances.
	 */
	public ModelObjects getObjects(ElementCondition condition, ModelObjects topLevelObjects)
	{
		if (condition == null || condition.getClassCondition() == null || topLevelObjects == null) {
			throw new ModelException(new StringBuffer().append(
					"Can't retrieve objects: got null condition and/or objects: [condition=").append(
					condition).append("] [objects=").append(topLevelObjects).append("]").toString());
		}

		if (topLevelObjects.size() == 0)
		{
			return topLevelObjects;
		}
		
    	if (!hasPropertiesCondition(condition))
    	{
    		throw new UnsupportedOperationException("The model query manager doesn't support conditions without properties condition.");
    	}

		if (isDBPersistency()) {
			CmdbObjectIds objectIDs = getDataModelDAO().getObjectsIDs(condition, topLevelObjects);
			return filterModelObjects(objectIDs, topLevelObjects);
		}

			// also, in mock mode, we can't return just the cache...
			// we must take the original ModelObjects from the topLevelModleObjects and use those
			ModelObjects resultObjects = ModelObjectFactory.create();
			for (ReadOnlyIterator readOnlyIterator = topLevelObjects.getObjectsIterator(); readOnlyIterator.hasNext();) {
				ModelObject modelObject = (ModelObject) readOnlyIterator.next();
			// Objects without cached data are skipped with only a debug log, so they drop out of
			// the result without any error.
			CmdbObject cmdbObject = (CmdbObject) getCache().get(modelObject.getID());
			if (cmdbObject == null) {
				if (_logger.isDebugEnabled()) _logger.debug(new StringBuffer().append("[object=").append(modelObject).append("] doesn't exist in cache").toString());
				continue;
			}
			int result = condition.isInPartial(cmdbObject, getSynchronizedClassModel(), false);
			switch (result) {
				case 1:
					resultObjects.add(modelObject);
					break;
				case 2:
					_logger.error(new StringBuffer().append("potential BUG: Got UNKNOWEN result from condition.isInPartial(): [condition: ").append(
							condition).append("], [object: ").append(cmdbObject).append("], ")
							.append("Error handling: consider this condition as not successful").toString());
					break;
				default:
					break;
			}
		}
		return resultObjects;
	}

	/**
	 * Builds the result in the order of objectsIDs, looking each ID up in originalObjects; a null
	 * ID set yields an empty result.
	 */
	private ModelObjects filterModelObjects(CmdbObjectIds objectsIDs, ModelObjects originalObjects)
	{
		ModelObjects resultObjects = ModelObjectFactory.create();
		if (objectsIDs != null) {
			for (ReadOnlyIterator objectIDsIter = objectsIDs.getIdsIterator(); objectIDsIter.hasNext();) {
				CmdbObjectID objectID = (CmdbObjectID) objectIDsIter.next();
				resultObjects.add(originalObjects.get(objectID));
			}
		}
		return resultObjects;
	}

	/**
	 * Same flow as getObjects for objects, except that a missing properties condition returns
	 * topLevelLinks unfiltered instead of throwing. Every given link therefore passes when the
	 * condition has only a class part.
	 */
	public ModelLinks getLinks(LinkCondition linkCondition, ModelLinks topLevelLinks)
	{
		if (linkCondition == null || linkCondition.getClassCondition() == null ||
		topLevelLinks == null) {
			throw new ModelException(new StringBuffer().append(
					"Can't retrieve links: got null condition and/or links: [condition=").append(
					linkCondition).append("] [links=").append(topLevelLinks).append("]").toString());
		}

		if (topLevelLinks.size() == 0) {
			return topLevelLinks;
		}
		
		if (!hasPropertiesCondition(linkCondition)) {
			return topLevelLinks;
		}

		if (isDBPersistency()) {
			// The DAO returns the filtered ModelLinks directly; nothing here maps them back to the
			// input links.
			ModelLinks result = getDataModelDAO().getLinks(linkCondition, topLevelLinks);
			return result;
		}

		// in mock mode, the given links are filtered by their cached data
		ModelLinks resultLinks = ModelLinkFactory.createLinks();
		for (ReadOnlyIterator readOnlyIterator = topLevelLinks.getLinksIterator(); readOnlyIterator.hasNext();) {
			ModelLink modelLink = (ModelLink) readOnlyIterator.next();
			CmdbLink cmdbLink = (CmdbLink) getCache().get(modelLink.getID());
			if (cmdbLink == null) {
				if (_logger.isDebugEnabled()) _logger.debug(new StringBuffer().append("[link=").append(modelLink).append("] doesn't exist in cache").toString());
				continue;
			}
			// The condition is tested against the cached CmdbLink, but the caller's ModelLink is
			// what goes into the result.
			int result = linkCondition.isInPartial(cmdbLink, getSynchronizedClassModel(), false);
			switch (result) {
				case 1:
					resultLinks.add(modelLink);
					break;
				case 2:
					_logger.error(new StringBuffer().append("potential BUG: Got UNKNOWEN result from condition.isInPartial(): [condition: ").append(
							linkCondition).append("], [link: ").append(cmdbLink).append("], ")
							.append("Error handling: consider this condition as not successful").toString());
					break;
				default:
					break;
			}
		}
		return resultLinks;
	}

	/**
	 * Null checks cover the two element conditions and the join_f parameter; ljc is passed through
	 * unchecked. Mock mode throws only after that validation.
	 */
	public ModelLinks getJoinLinks(ElementCondition srcCondition, ElementCondition dstCondition, PatternLinkJoinfParameter joinfLinkParams,LinkCondition ljc)
	{
		if (srcCondition == null || dstCondition == null || joinfLinkParams == null)
		{
			throw new ModelException(new StringBuffer().append("Can't retrieve join links: got null source element condition and/or destination element condition and/or join_f parameter: [source element condition=").append(srcCondition).append("] [destination element condition=").append(dstCondition).append("] [pettern link join_f parameter =").append(joinfLinkParams).append("]").toString());
		}
		
		if (!isDBPersistency())
		{
			throw new UnsupportedOperationException("getJoinLinks is supported only in database mode (jdbc mode) !!!");
		}
		
		List objectIDPairs = getDataModelDAO().getJoinObjectIDPairs(srcCondition, dstCondition, joinfLinkParams,ljc);
		return createJoinFModelLinks(objectIDPairs);
	}

	/**
	 * Checks run in order: nulls, then an empty source or destination set, then the mode. An empty
	 * side therefore returns the shared EmptyModelLinks instance even in mock mode, without
	 * calling the DAO.
	 */
	public ModelLinks getJoinLinks(ElementCondition srcCondition, ElementCondition dstCondition,
		ModelObjects srcModelObjects, ModelObjects dstModelObjects, PatternLinkJoinfParameter joinfLinkParams,LinkCondition ljc)
	{
		if (srcCondition == null || dstCondition == null || joinfLinkParams == null || srcModelObjects == null || dstModelObjects == null)
		{
			throw new ModelException(new StringBuffer().append("Can't retrieve join links: got null source element condition and/or target element condition and/or join_f parameter and/or source objects and/or destination objects: [source element condition=").append(srcCondition).append("] [target element condition=").append(dstCondition).append("] [pettern link join_f parameter =").append(joinfLinkParams).append("] [source objects: ").append(srcModelObjects).append("] [destination objects: ").append(dstModelObjects).append("]").toString());
		}
		
		if (srcModelObjects.size() == 0 || dstModelObjects.size() == 0)
		{
			return EmptyModelLinks.getInstance();
		}
		
		if (!isDBPersistency())
		{
			throw new UnsupportedOperationException("getJoinLinks is supported only in database mode (jdbc mode) !!!");
		}
		
		List objectIDPairs = getDataModelDAO().getJoinObjectIDPairs(srcCondition, dstCondition, srcModelObjects, dstModelObjects, joinfLinkParams,ljc);
		return createJoinFModelLinks(objectIDPairs);
	}

	/**
	 * Turns DAO ID pairs into links in three steps: collect every ID from both sides, resolve them
	 * into model objects with one topology query, then create one join_f link per pair. For
	 * example, pairs (A,B) and (A,C) give IDs A,B,A,C, a single query, and links A-B and A-C. A
	 * null or empty pair list, or a query that finds no objects, gives EmptyModelLinks.
	 */
	private ModelLinks createJoinFModelLinks(List objectIDPairs)
	{
		if (objectIDPairs == null || objectIDPairs.size() == 0)
		{
			return EmptyModelLinks.getInstance();
		}
		
		CmdbObjectIds objectIDs = createObjectIdsFromPairs(objectIDPairs);
		
		ModelObjects resultModelObjects = getModelObjectsByIDs(objectIDs);
		
		if (resultModelObjects.size() == 0)
		{
			return EmptyModelLinks.getInstance();
		}
		
		return createJoinfModelLinksUsingResultModelObjects(objectIDPairs, resultModelObjects);
	}

	private ModelObjects getModelObjectsByIDs(CmdbObjectIds objectIDs)
	{
		if (objectIDs == null || objectIDs.size() == 0)
		{
			return ModelObjectFactory.create();
		}
		
		ModelTopologyQueryGetObjectsByIDs modelTopologyQueryGetObjectsByIDs = new ModelTopologyQueryGetObjectsByIDs(objectIDs);
		// The query object holds its own result, so getResultObjects is read only after
		// executeOperation has run it.
		executeOperation(modelTopologyQueryGetObjectsByIDs);
		ModelObjects resultModelObjects = modelTopologyQueryGetObjectsByIDs.getResultObjects();
		return resultModelObjects;
	}

	/**
	 * Pairs are processed in list order, and each pair yields exactly one link of type join_f. No
	 * pair is skipped, so an ID repeated across pairs appears in several links.
	 */
	private ModelLinks createJoinfModelLinksUsingResultModelObjects(List objectIDPairs, ModelObjects resultModelObjects)
	{
		ModelLinks resultLinks = ModelLinkFactory.createLinks();
		ModelLink modelLink;
		CmdbObjectIDPair cmdbObjectIDPair;
		ModelObject modelObject1;
		ModelObject modelObject2;
		for (Iterator iterator = objectIDPairs.iterator(); iterator.hasNext();) {
			cmdbObjectIDPair = (CmdbObjectIDPair) iterator.next();
			modelObject1 = resultModelObjects.get(cmdbObjectIDPair.getFirstID());
			modelObject2 = resultModelObjects.get(cmdbObjectIDPair.getSecondID());
			modelLink = ModelLinkFactory.create("join_f", modelObject1, modelObject2);
			resultLinks.add(modelLink);
		}
		return resultLinks;
	}

	/**
	 * Adds both IDs of every pair; how repeated IDs are handled depends on CmdbObjectIds.
	 */
	private CmdbObjectIds createObjectIdsFromPairs(List objectIDPairs)
	{
		CmdbObjectIds objectIds = CmdbObjectIdsFactory.create();
		for (Iterator iterator = objectIDPairs.iterator(); iterator.hasNext();) {
			CmdbObjectIDPair cmdbObjectIDPair = (CmdbObjectIDPair) iterator.next();
			objectIds.add(cmdbObjectIDPair.getFirstID());
			objectIds.add(cmdbObjectIDPair.getSecondID());
		}
		return objectIds;
	}

    /**
     * Every calculateTopology, calculateSubGraphTopology and calculateCompoundLink overload here
     * throws before looking at its arguments, in either mode.
     */
    public TqlResult calculateTopology(PatternGraph subGraph, PatternElementNumber startNode, TqlModifiableResult rightResult)
	{
        throw new UnsupportedOperationException("The query manager can't run topology calculation. It should be run on the model traverser.");
	}

	public TqlResult calculateTopology(PatternGraph subGraph, PatternElementNumber startNode, ModelObjects startObjects, TqlModifiableResult rightResult)
	{
		throw new UnsupportedOperationException("The query manager can't run topology calculation. It should be run on the model traverser.");
	}

	public TqlResult calculateTopology(PatternGraph subGraph, PatternElementNumber startNode, ModelObjects startObjects, TqlModifiableResult rightResult, PreliminaryCalcData preliminaryCalcData)
	{
		throw new UnsupportedOperationException("The query manager can't run topology calculation. It should be run on the model traverser.");
	}

	public TqlResult calculateSubGraphTopology(PatternNodeWithSubGraph subGraphNode, ModelObjects baseObjects, int isAllObjects)
	{
		throw new UnsupportedOperationException("The query manager can't run topology calculation. It should be run on the model traverser.");
	}

	public TqlResult calculateSubGraphTopology(PatternNodeWithSubGraph subGraphNode, ModelObjects baseObjects, int isAllObjects, TqlResult rightResult)
	{
		throw new UnsupportedOperationException("The query manager can't run topology calculation. It should be run on the model traverser.");
	}

	public TqlResult calculateCompoundLink(PatternNode node1, PatternLinkCompound linkCompound, PatternNode node2, ModelObjects startObjects, ModelObjects targetObjects)
	{
		throw new UnsupportedOperationException("The query manager can't run topology calculation. It should be run on the model traverser.");
	}
	
	/**
	 * Private accessors, so the map is reachable only through the cache operations above.
	 */
	private Map getCache()
	{
		return _cache;
	}
	
	private void setCache(Map cache)
	{
		_cache = cache;
	}
	
	private CmdbDalDataModelDAO getDataModelDAO() {
		return _dataModelDAO;
	}

	private void setDataModelDAO(CmdbDalDataModelDAO dataModelDAO) {
		_dataModelDAO = dataModelDAO;
	}
    
}
