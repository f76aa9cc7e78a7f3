/*
 * Collects a bulk's changes and turns them into optimistic operations. Plain adds, updates and
 * removals go through the superclass lists, and the make overrides below choose the or-ignore and
 * if-exist kinds for them. Three extra maps hold the objects and links to add or update and the
 * links to add, update or ignore; each is keyed by ID and created on first use. bulkToModelUpdates
 * reads all of these in a fixed order, and addNextBulk chains a further optimistic bulk when one
 * bulk isn't enough.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.impl;

import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.ModelUpdateOptimisticBulk;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.add.AbstractModelUpdateAddLinks;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.add.ModelUpdateAddOrIgnoreLinks;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.add.ModelUpdateAddOrUpdateLinks;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.add.ModelUpdateAddUpdateOrIgnoreLinks;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.remove.AbstractModelUpdateRemoveLinks;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.remove.ModelUpdateRemoveLinksIfExist;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.update.AbstractModelUpdateLinks;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.update.ModelUpdateLinksIfExist;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.add.AbstractModelUpdateAddObjects;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.add.ModelUpdateAddOrIgnoreObjects;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.add.ModelUpdateAddOrUpdateObjects;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.remove.AbstractModelUpdateRemoveObjects;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.remove.ModelUpdateRemoveObjectsIfExist;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.update.AbstractModelUpdateObjects;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.update.ModelUpdateObjectsIfExist;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A bulk whose changes become optimistic operations: an existing element added is ignored, a
 * missing one updated or removed is skipped. Besides the plain changes it keeps the objects and
 * links to add or update and the links to add, update or ignore; those count as added elements of
 * the bulk.
 */
class ModelUpdateOptimisticBulkImpl extends AbstractModelUpdateBulk implements ModelUpdateOptimisticBulk
{
    /**
     * Each map goes from element ID to element and stays null until its first add, so read paths
     * test the field instead of calling the creating getter.
     */
    private Map _addedOrUpdatedObjects;
    private Map _addedOrUpdatedLinks;
    private Map _addedUpdateOrIgnoreLinks;

    ModelUpdateOptimisticBulkImpl()
    {
        super();
    }

    ModelUpdateOptimisticBulkImpl(int bulkSequenceNum)
    {
        super(bulkSequenceNum);
    }

    /**
     * Chains a new optimistic bulk with the next sequence number.
     */
    public void addNextBulk()
    {
        // The chained bulk is optimistic too and gets the next number, so a bulk numbered 3 is
        // followed by bulk 4.
        setNextBulk(new ModelUpdateOptimisticBulkImpl(getBulkSequenceNum() + 1));
    }

    public void addAddedOrUpdatedObject(CmdbObject addedObject)
    {
        // Keyed by ID, so a second call with the same ID replaces the earlier object, and only the
        // last one is emitted. A null object fails at getID with NullPointerException.
        getAddedOrUpdatedObjects().put(addedObject.getID(), addedObject);
    }

    public void addAddedOrUpdatedLink(CmdbLink addLink)
    {
        getAddedOrUpdatedLinks().put(addLink.getID(), addLink);
    }

    public void addAddedUpdateOrIgnoreLink(CmdbLink addLink)
    {
        getAddedUpdateOrIgnoreLinks().put(addLink.getID(), addLink);
    }

    public CmdbObject getAddedOrUpdatedObject(CmdbObjectID objectID)
    {
        // Reads the field directly so a lookup never creates an empty map.
        return _addedOrUpdatedObjects == null ? null : (CmdbObject) _addedOrUpdatedObjects.get(objectID);
    }

    public CmdbLink getAddedOrUpdatedLink(CmdbLinkID cmdbLinkID)
    {
        return _addedOrUpdatedLinks == null ? null : (CmdbLink) _addedOrUpdatedLinks.get(cmdbLinkID);
    }

    public boolean isObjectAdded(CmdbObjectID id)
    {
        // Objects queued for add-or-update count as added, alongside the plain adds.
        return super.isObjectAdded(id) || getAddedOrUpdatedObject(id) != null;
    }

    public boolean isLinkAdded(CmdbLink link)
    {
        // A link counts as added if it appears in any of three places: the plain adds, the
        // add-or-update map or the add-update-or-ignore map, all matched by link ID.
        return super.isLinkAdded(link)
               || getAddedOrUpdatedLink(link.getID()) != null
               || (_addedUpdateOrIgnoreLinks != null && _addedUpdateOrIgnoreLinks.containsKey(link.getID()));
    }

    public CmdbObject getAddedObject(CmdbObjectID id)
    {
        CmdbObject addedObject = super.getAddedObject(id);
        // The plain added object wins; the add-or-update map is consulted only when the plain
        // lookup gives null.
        return addedObject != null ? addedObject : getAddedOrUpdatedObject(id);
    }

    /**
     * The same order as a plain bulk; the objects to add or update run right after the objects to
     * add, and the links to add or update (and to add, update or ignore) right after the links to
     * add.
     */
    protected void bulkToModelUpdates(Collection operations)
    {
        // Every object addition is emitted before any link addition, and link removal before
        // object removal. Links refer to objects by ID through their ends.
        if (hasObjectsToAdd())
        {
            operations.add(makeModelUpdateAddObjects());
        }
        if (hasMapContent(_addedOrUpdatedObjects))
        {
            // toObjects iterates a HashMap, so the order inside this operation is the map's order,
            // not the order of the calls. An ID present both here and in the plain adds is emitted
            // twice, with the plain add first.
            operations.add(new ModelUpdateAddOrUpdateObjects(toObjects(_addedOrUpdatedObjects)));
        }
        if (hasLinksToAdd())
        {
            operations.add(makeModelUpdateAddLinks());
        }
        if (hasMapContent(_addedOrUpdatedLinks))
        {
            // The add-or-update links and the add-update-or-ignore links become two separate
            // operations, in this order.
            operations.add(new ModelUpdateAddOrUpdateLinks(toLinks(_addedOrUpdatedLinks)));
        }
        if (hasMapContent(_addedUpdateOrIgnoreLinks))
        {
            operations.add(new ModelUpdateAddUpdateOrIgnoreLinks(toLinks(_addedUpdateOrIgnoreLinks)));
        }
        if (hasObjectsForUpdate())
        {
            operations.add(makeModelUpdateObjects());
        }
        if (hasLinksForUpdate())
        {
            operations.add(makeModelUpdateLinks());
        }
        // Link removal runs before object removal.
        if (hasLinksToDelete())
        {
            operations.add(makeModelUpdateRemoveLinks());
        }
        if (hasObjectsToDelete())
        {
            operations.add(makeModelUpdateRemoveObjects());
        }
    }

    /**
     * These overrides choose the optimistic operation kind that wraps each plain change list when
     * the superclass builds its operations.
     */
    public AbstractModelUpdateAddObjects makeModelUpdateAddObjects(CmdbObjects objects)
    {
        return new ModelUpdateAddOrIgnoreObjects(objects);
    }

    public AbstractModelUpdateAddLinks makeModelUpdateAddLinks(CmdbLinks links)
    {
        return new ModelUpdateAddOrIgnoreLinks(links);
    }

    public AbstractModelUpdateObjects makeModelUpdateObjects(CmdbObjects objects)
    {
        return new ModelUpdateObjectsIfExist(objects);
    }

    public AbstractModelUpdateLinks makeModelUpdateLinks(CmdbLinks links)
    {
        return new ModelUpdateLinksIfExist(links);
    }

    public AbstractModelUpdateRemoveLinks makeModelUpdateRemoveLinks(CmdbLinks links)
    {
        return new ModelUpdateRemoveLinksIfExist(links);
    }

    public AbstractModelUpdateRemoveObjects makeModelUpdateRemoveObjects(CmdbObjectIds objectIds)
    {
        return new ModelUpdateRemoveObjectsIfExist(objectIds);
    }

    private static boolean hasMapContent(Map map)
    {
        // A map that is null or empty both mean there is nothing to emit, so no empty operation is
        // added.
        return map != null && !map.isEmpty();
    }

    private static CmdbObjects toObjects(Map objectsByID)
    {
        // A fresh collection for each call, filled from the map's values in the map's iteration
        // order.
        CmdbObjects objects = CmdbObjectFactory.createObjects();
        for (Iterator iterator = objectsByID.values().iterator(); iterator.hasNext();)
        {
            objects.add((CmdbObject) iterator.next());
        }
        return objects;
    }

    private static CmdbLinks toLinks(Map linksByID)
    {
        CmdbLinks links = CmdbLinkFactory.createLinks();
        for (Iterator iterator = linksByID.values().iterator(); iterator.hasNext();)
        {
            links.add((CmdbLink) iterator.next());
        }
        return links;
    }

    private Map getAddedOrUpdatedObjects()
    {
        // Created on the first write only; the read paths above treat null as empty.
        if (_addedOrUpdatedObjects == null)
        {
            _addedOrUpdatedObjects = new HashMap();
        }
        return _addedOrUpdatedObjects;
    }

    private Map getAddedOrUpdatedLinks()
    {
        if (_addedOrUpdatedLinks == null)
        {
            _addedOrUpdatedLinks = new HashMap();
        }
        return _addedOrUpdatedLinks;
    }

    private Map getAddedUpdateOrIgnoreLinks()
    {
        if (_addedUpdateOrIgnoreLinks == null)
        {
            _addedUpdateOrIgnoreLinks = new HashMap();
        }
        return _addedUpdateOrIgnoreLinks;
    }
}
