package com.melsaro.topaz.cmdb.shared.model.graph.util;

import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.model.data.CmdbData;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.model.object.id.impl.CmdbObjectIdsFactory;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;
import com.melsaro.topaz.cmdb.shared.model.object.impl.EmptyCmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class contains some utility methods that relate to CmdbGraphs
 */
public class CmdbGraphUtil
{
  /**
   * Only static helpers, so no instances are made.
   */
  private CmdbGraphUtil()
  {
  }

  /**
   *
   * @param cmdbObjects contain the CmdbObjects
   * @return collection of ids of those CmdbObjects
   */
  public static CmdbObjectIds extractCmdbObjectIds(CmdbObjects cmdbObjects)
  {
    // A null collection throws IllegalArgumentException here rather than a NullPointerException
    // inside the loop.
    validateObjects(cmdbObjects);
    CmdbObjectIds objIds = CmdbObjectIdsFactory.create();
    ReadOnlyIterator objectsIterator = cmdbObjects.getObjectsIterator();
    while (objectsIterator.hasNext())
    {
      CmdbObject cmdbObject = (CmdbObject) objectsIterator.next();
      objIds.add(cmdbObject.getID());
    }
    return objIds;    
  }

  /**
   *
   * @return CmdbObjects in this CmdbGraph
   */
  public static CmdbObjects extractCmdbObjects(CmdbGraph cmdbGraph)
  {
    validateGraph(cmdbGraph);
    // An empty graph yields the EmptyCmdbObjects instance, not a fresh collection from the
    // factory.
    if (!cmdbGraph.hasObjects())
      return EmptyCmdbObjects.getInstance();
    CmdbObjects cmdbObjects = CmdbObjectFactory.createObjects();
    ReadOnlyIterator objectsIterator = cmdbGraph.getObjectsIterator();
    while (objectsIterator.hasNext())
    {
      CmdbObject cmdbObject = (CmdbObject) objectsIterator.next();
      // Objects are added as they come from the graph, not rebuilt.
      cmdbObjects.add(cmdbObject);
    }
    return cmdbObjects;
  }

  /**
   * This method creates a list of CmdbObjects from a CmdbGraph using a given
   * data factory and fictiveId2RealIdMap map.  This map will hold a key value
   * pair where the key is the fictive id of the object and the real id is the
   * value.
   *
   * @param cmdbGraph a graph of CmdbObjects and CmdbLinks
   * @param dataFactory the factory used to create the objects and links
   * @param fictiveId2RealIdMap a map of fictive ids to real ids
   * @return CmdbObjects found in the cmdb graph.
   */
  public static CmdbObjects extractCmdbObjects(CmdbGraph cmdbGraph,
      DataFactory dataFactory, java.util.Map fictiveId2RealIdMap)
  {
    validateGraph(cmdbGraph);
    if (!cmdbGraph.hasObjects())
      return EmptyCmdbObjects.getInstance();
    // Passing a new empty map as the temp-id input means no fictive id is remapped before lookup.
    // Passing true rebuilds every object through dataFactory. fictiveId2RealIdMap is filled as
    // output, keyed by each input object's id string.
    return extractCmdbObjects(cmdbGraph.getObjectsIterator(),dataFactory,
        fictiveId2RealIdMap,new HashMap(),true);
  }

  /**
   * Objects without root_container are returned first, followed by the rebuilt objects that had
   * one. When shouldReCreateAllObjects is false, the first group is the original instances.
   */
  public static CmdbObjects extractCmdbObjects(ReadOnlyIterator objectsIterator,
                                               DataFactory dataFactory,
                                               Map fictiveId2RealIdOutputMap,
                                               Map fictiveId2TempIdInputMap,
                                               boolean shouldReCreateAllObjects
                                               )
  {
    Map realId2FictiveIdMap = new HashMap();
    CmdbObjects cmdbObjectsWithRootContainer = CmdbObjectFactory.createObjects();
    CmdbObjects cmdbObjects = CmdbObjectFactory.createObjects();

    initializeObjectsAndObjectsWithRootContainerCollections(objectsIterator,dataFactory,
                                                            fictiveId2RealIdOutputMap,
                                                            realId2FictiveIdMap,
                                                            cmdbObjects,
                                                            cmdbObjectsWithRootContainer,
                                                             shouldReCreateAllObjects);
    // This must run after the first pass, since only then is every input id in the output map. A
    // container that appears later in the iterator would otherwise not be found and would throw.
    replaceObjectsWithRootContainer(cmdbObjectsWithRootContainer,dataFactory,
        cmdbObjects,fictiveId2TempIdInputMap,fictiveId2RealIdOutputMap,realId2FictiveIdMap);

    return cmdbObjects;
  }

  /**
   * The method will replace all the objects in cmdbObjectsWithRootContainer
   * so instead of the property 'root_container' containing
   * the fictive id / temp id it points to an object it will point to the real id of that object
   */
  private static void replaceObjectsWithRootContainer(CmdbObjects cmdbObjectsWithRootContainer, DataFactory dataFactory, CmdbObjects cmdbObjects, Map fictiveId2TempIdInputMap, Map fictiveId2RealIdOutputMap, Map realId2FictiveIdMap) {
    // replacing all the objects in cmdbObjectsWithRootContainer
    // so instead of the property 'root_container' containing
    // the fictive id / temp id it points to an object it will point to the real id of that object
    Iterator objectsIter = orderContainersFirst(cmdbObjectsWithRootContainer, fictiveId2TempIdInputMap, realId2FictiveIdMap).iterator();

    while(objectsIter.hasNext()) {
      CmdbObject cmdbObjectWithRootContainer = (CmdbObject)objectsIter.next();

      // for loop thru the properties of the cmdbObjectWithRootContainer
      // to create a complete list of properties
      CmdbProperties properties = CmdbPropertyFactory.createProperties();
      ReadOnlyIterator propertiesIter = cmdbObjectWithRootContainer.getPropertiesIterator();
      // for loop thru the properties looking for root_container
      // if there is one replace it with the id of the proper object
      while(propertiesIter.hasNext()) {
        CmdbProperty property = (CmdbProperty)propertiesIter.next();
        if(!property.getKey().equals("root_container")) {
          // add this prop no changes
          properties.add(property);
        }
        else {
          // the current value is what we are dealing with
          // but we need to turn this into the real value which will be an Object ID
          String curValue = (String)property.getValue();
          // check if this value has to be mapped to somthing else first
          if(fictiveId2TempIdInputMap.containsKey(curValue))
          {
            // Only one remapping step is applied. For example "f1" maps to temp "t1", and then
            // "t1" is looked up as a fictive id.
            curValue = (String) fictiveId2TempIdInputMap.get(curValue);
          }
          // lets find the real id of this fictive id
          CmdbObjectID value = (CmdbObjectID)fictiveId2RealIdOutputMap.get(curValue);

          if(value == null)
          {
              // try again before throwing an exception. maybe what we received is an objects id
              // so we start by trying to create the object id
              value = (CmdbObjectID) fictiveId2RealIdOutputMap.get(CmdbObjectID.Factory.createObjectID(curValue).toString());
              if (value == null)
                throw new IllegalStateException("container id "+curValue+" doesn't appear in any of the object ids");
          }

          // now lets create the new root_container property since we know the new object ID
          CmdbProperty rootContainerProperty = CmdbPropertyFactory.createProperty("root_container",value.toString());
          // add this new root_container prop to the properties of the object
          properties.add(rootContainerProperty);
        }
      }
      // once we have created the properties of this object lets create the new object
      // we copy the same type
      CmdbObject cmdbObject = dataFactory.createObject(cmdbObjectWithRootContainer.getType(), properties);
      // lets update the map that we got so others / outside world can get this info
      String fictiveID = (String) realId2FictiveIdMap.get(cmdbObjectWithRootContainer.getID().toString());
      // This overwrites the first-pass entry, so the output map points at the final object's id.
      fictiveId2RealIdOutputMap.put(fictiveID, cmdbObject.getID());
      // lets add the newly created object to the result list
      cmdbObjects.add(cmdbObject);
    }
  }

  /**
   * Orders the objects so that a container that is itself in the collection comes before the
   * objects it contains.
   */
  private static List orderContainersFirst(CmdbObjects cmdbObjectsWithRootContainer, Map fictiveId2TempIdInputMap, Map realId2FictiveIdMap) {
    List pending = new ArrayList();
    ReadOnlyIterator objectsIter = cmdbObjectsWithRootContainer.getObjectsIterator();
    while (objectsIter.hasNext())
      pending.add(objectsIter.next());
    List ordered = new ArrayList();
    while (!pending.isEmpty()) {
      Set pendingFictiveIds = new HashSet();
      for (Iterator it = pending.iterator(); it.hasNext();)
        pendingFictiveIds.add(realId2FictiveIdMap.get(((CmdbObject) it.next()).getID().toString()));
      int sizeBefore = ordered.size();
      for (Iterator it = pending.iterator(); it.hasNext();) {
        CmdbObject cmdbObject = (CmdbObject) it.next();
        if (!pendingFictiveIds.contains(getContainerKey(cmdbObject, fictiveId2TempIdInputMap))) {
          ordered.add(cmdbObject);
          it.remove();
        }
      }
      if (ordered.size() == sizeBefore) {
        ordered.addAll(pending);
        break;
      }
    }
    return ordered;
  }

  /**
   * Returns the root_container value of the object, after the temp id remapping.
   */
  private static Object getContainerKey(CmdbObject cmdbObject, Map fictiveId2TempIdInputMap) {
    CmdbProperty property = cmdbObject.getProperty("root_container");
    if (property == null)
      return null;
    Object curValue = property.getValue();
    return fictiveId2TempIdInputMap.containsKey(curValue) ? fictiveId2TempIdInputMap.get(curValue) : curValue;
  }

  /**
   * First pass. It splits objects by whether they carry root_container and records input id to
   * first-pass id in both directions.
   */
  private static void initializeObjectsAndObjectsWithRootContainerCollections(ReadOnlyIterator objectsIterator, DataFactory dataFactory, Map fictiveId2RealIdOutputMap, Map realId2FictiveIdMap, CmdbObjects cmdbObjects, CmdbObjects cmdbObjectsWithRootContainer, boolean shouldReCreateAllObjects) {
    while (objectsIterator.hasNext())
    {
      CmdbObject cmdbObject = (CmdbObject) objectsIterator.next();

      CmdbProperties cmdbProperties = getProperties(cmdbObject);
      CmdbObject cmdbObjectWithId = null;
      // When false, the original object is kept, so its id maps to itself.
      if (!shouldReCreateAllObjects)
        cmdbObjectWithId = cmdbObject;
      else
      {
        cmdbObjectWithId = dataFactory.createObject(cmdbObject.getType(), cmdbProperties);
      }
      // if this object has no root container we dont need to worry about it
      // else we need to keep it aside for later
      if(cmdbProperties.contains("root_container")) {
        cmdbObjectsWithRootContainer.add(cmdbObjectWithId);
      } else {
        cmdbObjects.add(cmdbObjectWithId);
      }
      // this will create some overlaping data but we use it to get a mapping of ids
      // this map should include a fictive id and a real cmdb object id
      // in order to know wich id corresponds to each object
      if (cmdbObject.getID() != null) {
        fictiveId2RealIdOutputMap.put(cmdbObject.getID().toString(), cmdbObjectWithId.getID());
        realId2FictiveIdMap.put(cmdbObjectWithId.getID().toString(), cmdbObject.getID().toString());
      }
    }
  }

  /**
   * Copies the property references into a new collection. The properties themselves are shared.
   */
  public static CmdbProperties getProperties(CmdbData cmdbData)
  {
    CmdbProperties cmdbProperties = CmdbPropertyFactory.createProperties();
    ReadOnlyIterator iterProperties =  cmdbData.getPropertiesIterator();
    while (iterProperties.hasNext())
    {
      CmdbProperty cmdbProperty = (CmdbProperty) iterProperties.next();
          cmdbProperties.add(cmdbProperty);
    }
    return cmdbProperties;
  }

  /**
   *
   * @param cmdbGraph where to extract the data from
   * @return a list of CmdbLinks that are found in the graph.
   */
  public static CmdbLinks extractCmdbLinks(CmdbGraph cmdbGraph)
  {
    validateGraph(cmdbGraph);
    // A graph with no links yields createEmptyLinks(), not a fresh collection from createLinks().
    if (!cmdbGraph.hasLinks())
      return CmdbLinkFactory.createEmptyLinks();
    CmdbLinks cmdbLinks = CmdbLinkFactory.createLinks();
    ReadOnlyIterator linksIterator = cmdbGraph.getLinksIterator();
    while (linksIterator.hasNext())
    {
      CmdbLink cmdbLink = (CmdbLink) linksIterator.next();
      cmdbLinks.add(cmdbLink);
    }
    return cmdbLinks;
  }

  /**
   * fictiveId2RealIdMap must already hold the link ends, as filled by extractCmdbObjects with the
   * same map.
   */
  public static CmdbLinks extractCmdbLinks(CmdbGraph cmdbGraph, DataFactory dataFactory,
                                           Map fictiveId2RealIdMap)
  {
    validateGraph(cmdbGraph);
    if (!cmdbGraph.hasLinks())
      return CmdbLinkFactory.createEmptyLinks();
    CmdbLinks cmdbLinks = CmdbLinkFactory.createLinks();
    ReadOnlyIterator linksIterator = cmdbGraph.getLinksIterator();
    while (linksIterator.hasNext())
    {
      CmdbLink cmdbLink = (CmdbLink) linksIterator.next();
      CmdbProperties cmdbProperties = getProperties(cmdbLink);
      // An end whose id string is not a key gives null, which is passed to createLink as is.
      CmdbObjectID end1 = (CmdbObjectID) fictiveId2RealIdMap.get(cmdbLink.getEnd1().toString());
      CmdbObjectID end2 = (CmdbObjectID) fictiveId2RealIdMap.get(cmdbLink.getEnd2().toString());
      CmdbLink cmdbLinkWithId = dataFactory.createLink(cmdbLink.getType(), end1, end2, cmdbProperties);
      cmdbLinks.add(cmdbLinkWithId);
    }
    return cmdbLinks;
  }

  private static void validateGraph(CmdbGraph cmdbGraph)
  {
    if (cmdbGraph == null)
      throw new IllegalArgumentException("cmdb graph is null !!!");
  }

  private static void validateObjects(CmdbObjects cmdbObjects)
  {
    if (cmdbObjects == null)
      throw new IllegalArgumentException("cmdb objects is null !!!");
  }


}
