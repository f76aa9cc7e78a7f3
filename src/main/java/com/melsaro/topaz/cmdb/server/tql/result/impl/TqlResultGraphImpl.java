/*
 * Builds two maps from a result, once, in the constructor: object ID to object, and object ID to
 * the list of links that touch it. Every later query reads only these maps: lookup and conversion
 * by ID, type filtering over all objects, and indexed neighbor access for traversal. Nothing in
 * the maps changes after construction.
 */
package com.melsaro.topaz.cmdb.server.tql.result.impl;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.model.graph.object.impl.ModelObjectFactory;
import com.melsaro.topaz.cmdb.server.tql.result.graph.TqlResultGraph;
import com.melsaro.topaz.cmdb.server.tql.result.resultentry.ModelLinkResultEntry;
import com.melsaro.topaz.cmdb.server.tql.result.resultentry.ModelObjectResultEntry;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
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
 * The objects and links of a TQL result as a traversable graph. Objects are found by ID among the
 * result's object entries, and the neighbors of an object are the result links that have it as an
 * end. An object or link found under several element numbers is kept once.
 */
class TqlResultGraphImpl implements TqlResultGraph
{
    /**
     * Object ID to ModelObject, holding one object per ID.
     */
    private Map _objects;
    /**
     * Object ID to a List of the ModelLinks that have that object as end1 or end2, in the order
     * the links were met. An object with no link has no key.
     */
    private Map _neighbors;

    TqlResultGraphImpl(TqlResult result)
    {
        // Null is refused up front; a result with no entries gives two empty maps.
        if (result == null)
        {
            throw new IllegalArgumentException("Result was null.");
        }
        setObjects(new HashMap());
        setNeighbors(new HashMap());

        ReadOnlyIterator objectEntries = result.getObjectResultEntryIterator();
        while (objectEntries.hasNext())
        {
            ModelObjectResultEntry resultEntry = (ModelObjectResultEntry) objectEntries.next();
            ReadOnlyIterator objects = resultEntry.getObjects().getObjectsIterator();
            while (objects.hasNext())
            {
                ModelObject object = (ModelObject) objects.next();
                // The first object met under an ID wins, and a later copy from another element
                // entry is ignored, so the result's entry order decides which instance is kept.
                if (!getObjects().containsKey(object.getID()))
                {
                    getObjects().put(object.getID(), object);
                }
            }
        }

        // Holds the IDs of links already placed, so a link repeated under several element numbers
        // adds no second neighbor. For example, a link found under elements 3 and 5 is added while
        // reading element 3 only.
        Set addedLinks = new HashSet();
        ReadOnlyIterator linkEntries = result.getLinkResultEntryIterator();
        while (linkEntries.hasNext())
        {
            ModelLinkResultEntry resultEntry = (ModelLinkResultEntry) linkEntries.next();
            ReadOnlyIterator links = resultEntry.getLinks().getLinksIterator();
            while (links.hasNext())
            {
                ModelLink link = (ModelLink) links.next();
                if (addedLinks.add(link.getID()))
                {
                    // The ends are not checked against the object map, so a link whose end object
                    // is not in the result still appears as a neighbor of that ID.
                    addNeighbor(link.getEnd1().getID(), link);
                    // A link from an object to itself is listed once.
                    if (!link.getEnd1().getID().equals(link.getEnd2().getID()))
                    {
                        addNeighbor(link.getEnd2().getID(), link);
                    }
                }
            }
        }
    }

    private void addNeighbor(CmdbObjectID objectID, ModelLink link)
    {
        // The list is created on the first link for an ID.
        List links = (List) getNeighbors().get(objectID);
        if (links == null)
        {
            links = new ArrayList();
            getNeighbors().put(objectID, links);
        }
        links.add(link);
    }

    public ModelObject getObject(CmdbObjectID objectID)
    {
        return (ModelObject) getObjects().get(objectID);
    }

    /**
     * Same as getObject: null when the ID is not in the result.
     */
    public ModelObject toModelObject(CmdbObjectID objectID)
    {
        return getObject(objectID);
    }

    /**
     * IDs that are not in the result are left out.
     */
    public ModelObjects toModelObjects(CmdbObjectIds objectIDs)
    {
        // Objects are added in the order the IDs are iterated.
        ModelObjects modelObjects = ModelObjectFactory.create();
        ReadOnlyIterator iter = objectIDs.getIdsIterator();
        while (iter.hasNext())
        {
            ModelObject modelObject = getObject((CmdbObjectID) iter.next());
            if (modelObject != null)
            {
                modelObjects.add(modelObject);
            }
        }
        return modelObjects;
    }

    /**
     * Objects of exactly the given type, or of the type and its descendants when includeSubGraphs
     * is set. An empty list when none matches.
     */
    public List getObjects(String className, boolean includeSubGraphs, CmdbClassModel classModel)
    {
        // Scans every object in the result on each call; the order follows the HashMap's values,
        // not the result's order.
        List objects = new ArrayList();
        Iterator iter = getObjects().values().iterator();
        while (iter.hasNext())
        {
            ModelObject object = (ModelObject) iter.next();
            if (isOfType(object, className, includeSubGraphs, classModel))
            {
                objects.add(object);
            }
        }
        return objects;
    }

    /**
     * Uses the same test as getObjects but counts without building a list, so the two always agree
     * for the same arguments.
     */
    public int getInstancesAmount(String className, boolean includeSubGraphs, CmdbClassModel classModel)
    {
        int amount = 0;
        Iterator iter = getObjects().values().iterator();
        while (iter.hasNext())
        {
            ModelObject object = (ModelObject) iter.next();
            if (isOfType(object, className, includeSubGraphs, classModel))
            {
                amount++;
            }
        }
        return amount;
    }

    private boolean isOfType(ModelObject object, String className, boolean includeSubGraphs, CmdbClassModel classModel)
    {
        if (includeSubGraphs)
        {
            // classModel is read only on this path; when includeSubGraphs is false it may be null.
            return classModel.isTypeOf(className, object.getType());
        }
        // Exact, case-sensitive match of the type name; className must not be null here.
        return className.equals(object.getType());
    }

    public int getNeighborsAmount(ModelObject source)
    {
        // A null source and an object with no links both count as 0 neighbors.
        if (source == null)
        {
            return 0;
        }
        List links = (List) getNeighbors().get(source.getID());
        return links == null ? 0 : links.size();
    }

    public ModelLink getNeighborAt(ModelObject source, int index)
    {
        // Unlike getNeighborsAmount, source must not be null here.
        List links = (List) getNeighbors().get(source.getID());
        int size = links == null ? 0 : links.size();
        // Valid indexes run from 0 to getNeighborsAmount minus 1, so an object with no links
        // accepts none. For example, with 2 links, index 2 throws "Index: 2, Neighbors Size: 2".
        if (index < 0 || index >= size)
        {
            throw new IndexOutOfBoundsException("Index: " + index + ", Neighbors Size: " + size);
        }
        return (ModelLink) links.get(index);
    }

    private Map getObjects()
    {
        return _objects;
    }

    private void setObjects(Map objects)
    {
        _objects = objects;
    }

    private Map getNeighbors()
    {
        return _neighbors;
    }

    private void setNeighbors(Map neighbors)
    {
        _neighbors = neighbors;
    }
}
