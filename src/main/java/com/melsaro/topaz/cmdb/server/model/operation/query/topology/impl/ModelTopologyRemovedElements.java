/*
 * Computes the closure of a removal over the topology without changing it. removeObject and
 * removeLink each enter their element through addObject or addLink and then call visitObjects.
 * visitObjects drains the queue, passing every link of each dequeued object to addLink. addLink
 * queues end2 again through addObject when the link's class cascades. Results accumulate across
 * calls on one instance, so each query run builds its own collector.
 */
package com.melsaro.topaz.cmdb.server.model.operation.query.topology.impl;

import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSourceTraverser;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClasses;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.definition.CmdbClassQualifierDefs;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;

/**
 * Collects what a removal takes out of the topology. Removing an object removes every link still
 * attached to it; removing a link of a class with the RECURSIVE_DELETE qualifier removes its end2
 * as well, and so on. Each element is collected once, and the total is capped by maxRemovedCIs.
 */
class ModelTopologyRemovedElements
{
    private ModelDataSourceTraverser _traverser;
    /**
     * Read once in the constructor. When it is null, isRecursiveDelete never cascades.
     */
    private CmdbClasses _recursiveDeleteClasses;
    private int _maxRemovedCIs;

    private CmdbObjects _removedObjects = CmdbObjectFactory.createObjects();
    private CmdbLinks _removedLinks = CmdbLinkFactory.createLinks();
    private Map _idToClassMap = new HashMap();
    /**
     * IDs already collected, filled only through ModelTopologyRemoveCIsUtil.fillAllRemovedIds.
     * addObject and addLink skip any ID found here, and this is what stops the cascade from
     * revisiting an element.
     */
    private HashSet _removedIds = new HashSet();

    /**
     * Objects whose removal is pending; their links are collected when they are taken off.
     */
    private LinkedList _objectsToVisit = new LinkedList();

    ModelTopologyRemovedElements(ModelDataSourceTraverser traverser, CmdbClassModel classModel, int maxRemovedCIs)
    {
        _traverser = traverser;
        _recursiveDeleteClasses = classModel.getClassesByQualifier(CmdbClassQualifierDefs.RECURSIVE_DELETE.getName());
        _maxRemovedCIs = maxRemovedCIs;
    }

    /**
     * The topology link equal to the given link, searched among the links of the end with fewer
     * links; null when there is none.
     */
    ModelLink findModelLink(ModelObject end1, ModelObject end2, CmdbLink link)
    {
        // Ties go to end2, because only a strictly smaller count picks end1. Example: end1 with 2
        // links and end2 with 40 scans 2 links; with 5 and 5 it scans end2's 5.
        ModelObject objectToCheck = getTraverser().getNeighborsAmount(end1) < getTraverser().getNeighborsAmount(end2) ? end1 : end2;
        int neighborsAmount = getTraverser().getNeighborsAmount(objectToCheck);
        for (int i = 0; i < neighborsAmount; ++i)
        {
            ModelLink modelLink = getTraverser().getNeighborAt(objectToCheck, i);
            if (modelLink.equals(link))
            {
                return modelLink;
            }
        }
        return null;
    }

    void removeObject(ModelObject object)
    {
        addObject(object);
        visitObjects();
    }

    void removeLink(ModelLink link)
    {
        addLink(link);
        visitObjects();
    }

    private void addObject(ModelObject object)
    {
        if (_removedIds.contains(object.toCmdbObjectID()))
        {
            return;
        }
        CmdbObjects objects = CmdbObjectFactory.createObjects();
        objects.add(object.toCmdbObject());
        // Called with the cap and the shared _removedIds before anything is recorded here. If it
        // throws, the object is left out of every result.
        ModelTopologyRemoveCIsUtil.fillAllRemovedIds(_maxRemovedCIs, objects, null, _removedIds);

        _removedObjects.add(object.toCmdbObject());
        // put overwrites any type that putEndType recorded earlier for this ID when the object was
        // met as a link end.
        _idToClassMap.put(object.toCmdbObjectID(), object.getType());
        _objectsToVisit.add(object);
    }

    private void addLink(ModelLink link)
    {
        CmdbLink cmdbLink = link.toCmdbLink();
        if (_removedIds.contains(cmdbLink.getID()))
        {
            return;
        }
        CmdbLinks links = CmdbLinkFactory.createLinks();
        links.add(cmdbLink);
        ModelTopologyRemoveCIsUtil.fillAllRemovedIds(_maxRemovedCIs, null, links, _removedIds);

        _removedLinks.add(cmdbLink);
        putEndType(link.getEnd1());
        putEndType(link.getEnd2());

        // Only end2 is taken along. For a cascading link from A to B, B is queued whichever end
        // was being visited, while A stays unless something else reaches it.
        if (isRecursiveDelete(link))
        {
            addObject(link.getEnd2());
        }
    }

    /**
     * Takes the links of every pending object, which may add more objects to visit.
     */
    private void visitObjects()
    {
        // Breadth-first: objects are added at the tail and taken from the head. The loop ends once
        // no visited link adds a new object.
        while (!_objectsToVisit.isEmpty())
        {
            ModelObject object = (ModelObject) _objectsToVisit.removeFirst();
            int neighborsAmount = getTraverser().getNeighborsAmount(object);
            for (int i = 0; i < neighborsAmount; ++i)
            {
                addLink(getTraverser().getNeighborAt(object, i));
            }
        }
    }

    private boolean isRecursiveDelete(ModelLink link)
    {
        return _recursiveDeleteClasses != null && _recursiveDeleteClasses.containsClass(link.getType());
    }

    private void putEndType(ModelObject end)
    {
        // Keeps the first type seen for an end, so an object met as a link end many times is
        // written once.
        if (!_idToClassMap.containsKey(end.toCmdbObjectID()))
        {
            _idToClassMap.put(end.toCmdbObjectID(), end.getType());
        }
    }

    CmdbObjects getRemovedObjects()
    {
        return _removedObjects;
    }

    CmdbLinks getRemovedLinks()
    {
        return _removedLinks;
    }

    /**
     * The type of every removed object and of both ends of every removed link.
     */
    Map getIdToClassMap()
    {
        return _idToClassMap;
    }

    private ModelDataSourceTraverser getTraverser()
    {
        return _traverser;
    }
}
