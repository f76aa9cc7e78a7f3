/*
 * Gathers the objects and links of one bulk of model changes and turns them into a list of update
 * operations. Entries are keyed by ID, so a later entry with the same ID replaces an earlier one.
 * The six containers are created lazily on first write, and the lookup queries check has* first,
 * so they never allocate them. getModelUpdateOperations builds the list once, in a fixed category
 * order, through abstract factory methods that subclasses implement. Bulks can be chained through
 * a next-bulk reference and carry a sequence number.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.impl;

import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.model.object.id.impl.CmdbObjectIdsFactory;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.ModelUpdateBulk;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.add.AbstractModelUpdateAddLinks;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.remove.AbstractModelUpdateRemoveLinks;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.update.AbstractModelUpdateLinks;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.add.AbstractModelUpdateAddObjects;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.remove.AbstractModelUpdateRemoveObjects;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.update.AbstractModelUpdateObjects;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class AbstractModelUpdateBulk implements ModelUpdateBulk {
    /**
     * Each map is keyed by the entry's getID(), so a second entry with the same ID overwrites the
     * first; all stay null until their getter runs.
     */
    private Map _addedObjects;
    private Map _addedLinks;
    private Map _updatedObjects;
    private Map _updatedLinks;
    private Map _removedLinks;
    /**
     * Removed objects are kept as IDs only, not as full objects.
     */
    private CmdbObjectIds _removedObjectIds;
    /**
     * Following bulk in a chain; null marks the last one, as hasNextBulk checks.
     */
    private ModelUpdateBulk _nextBulk;
    /**
     * Cached result of getModelUpdateOperations, returned as is once it is non-empty.
     */
    private Collection _operations;
    private int _bulkSequenceNum;  // starts from 1

    /*package*/ AbstractModelUpdateBulk(int bulkSequenceNum) {
        setBulkSequenceNum(bulkSequenceNum);
    }

    /*package*/ AbstractModelUpdateBulk() {
        // The no-argument form makes this bulk number 1, matching the one-based numbering of
        // _bulkSequenceNum.
        setBulkSequenceNum(1);
    }

    /**
     * The plural add* methods copy every element into the keyed container through the static
     * helpers below; duplicates keep the last one seen.
     */
    public void addAddedObjects(CmdbObjects addedObjects) {
        addAllObjects(getAddedObjects(), addedObjects);
    }

    public void addAddedLinks(CmdbLinks addLinks) {
        addAllLinks(getAddedLinks(), addLinks);
    }

    public void addUpdatedObjects(CmdbObjects updateObjects) {
        addAllObjects(getUpdatedObjects(), updateObjects);
    }

    public void addUpdatedLinks(CmdbLinks updateLinks) {
        addAllLinks(getUpdatedLinks(), updateLinks);
    }

    public void addRemovedLinks(CmdbLinks removeLinks) {
        addAllLinks(getRemovedLinks(), removeLinks);
    }

    public void addRemovedObjects(CmdbObjectIds removeObjectIds) {
        addAllObjectIds(getRemovedObjectIds(), removeObjectIds);
    }

    /**
     * Matches by ID only, and a null object throws NullPointerException on getID().
     */
    public boolean containsObject(CmdbObject object) {
        return containsObjectID(object.getID());
    }

    /**
     * Each is* check tests emptiness first, so asking about an untouched category does not create
     * its container.
     */
    public boolean isObjectAdded(CmdbObjectID id) {
        return hasObjectsToAdd() && getAddedObjects().containsKey(id);
    }

    public boolean isObjectUpdated(CmdbObjectID id) {
        return hasObjectsForUpdate() && getUpdatedObjects().containsKey(id);
    }

    public boolean isObjectRemoved(CmdbObjectID id) {
        return hasObjectsToDelete() && getRemovedObjectIds().contains(id);
    }

    /**
     * Links are matched by link.getID(), not by link equality.
     */
    public boolean isLinkAdded(CmdbLink link) {
        return hasLinksToAdd() && getAddedLinks().containsKey(link.getID());
    }

    public boolean isLinkUpdated(CmdbLink link) {
        return hasLinksForUpdate() && getUpdatedLinks().containsKey(link.getID());
    }

    public boolean isLinkRemoved(CmdbLink link) {
        return hasLinksToDelete() && getRemovedLinks().containsKey(link.getID());
    }

    /**
     * True if the ID is in any object category; for example, an ID that is only in the removed set
     * still counts.
     */
    public boolean containsObjectID(CmdbObjectID id) {
        return isObjectAdded(id) || isObjectUpdated(id) || isObjectRemoved(id);
    }

    public boolean containsLink(CmdbLink link) {
        return isLinkAdded(link) || isLinkUpdated(link) || isLinkRemoved(link);
    }

    public void addAddedObject(CmdbObject addedObject) {
        getAddedObjects().put(addedObject.getID(), addedObject);
    }

    public void addAddedLink(CmdbLink addLink) {
        getAddedLinks().put(addLink.getID(), addLink);
    }

    public void addUpdatedObject(CmdbObject updateObject) {
        getUpdatedObjects().put(updateObject.getID(), updateObject);
    }

    public void addUpdatedLink(CmdbLink updateLink) {
        getUpdatedLinks().put(updateLink.getID(), updateLink);
    }

    public void addRemovedLink(CmdbLink removeLink) {
        getRemovedLinks().put(removeLink.getID(), removeLink);
    }

    public void addRemovedObject(CmdbObjectID removeObjectId) {
        getRemovedObjectIds().add(removeObjectId);
    }

    public boolean hasNextBulk() {
        return _nextBulk != null;
    }

    public ModelUpdateBulk getNextBulk() {
        return _nextBulk;
    }

    /**
     * Returns null both when nothing was added and when this ID is absent; the guard keeps the map
     * from being created.
     */
    public CmdbObject getAddedObject(CmdbObjectID id) {
        if (hasObjectsToAdd()) {
            return (CmdbObject) getAddedObjects().get(id);
        }
        return null;
    }

    protected static void addAllObjects(Map objects, CmdbObjects addedObjects) {
        ReadOnlyIterator iterator = addedObjects.getObjectsIterator();
        while (iterator.hasNext()) {
            CmdbObject object = (CmdbObject) iterator.next();
            objects.put(object.getID(), object);
        }
    }

    private static void addAllObjectIds(CmdbObjectIds objectIds, CmdbObjectIds addedObjectIds) {
        ReadOnlyIterator iterator = addedObjectIds.getIdsIterator();
        while (iterator.hasNext()) {
            CmdbObjectID id = (CmdbObjectID) iterator.next();
            objectIds.add(id);
        }
    }

    protected static void addAllLinks(Map links, CmdbLinks addedLinks) {
        ReadOnlyIterator iterator = addedLinks.getLinksIterator();
        while (iterator.hasNext()) {
            CmdbLink link = (CmdbLink) iterator.next();
            links.put(link.getID(), link);
        }
    }

    /**
     * Builds the list on the first call and returns the same internal collection afterwards, so
     * callers that change it change the cache. Entries added after a non-empty build are not
     * reflected. If the bulk holds nothing, the list stays empty and every call runs
     * bulkToModelUpdates again.
     */
    public Collection getModelUpdateOperations() {
        if (hasOperations()) {
            return getOperations();
        } else {
            bulkToModelUpdates(getOperations());
            return getOperations();
        }
    }

    /**
     * Appends at most one operation per non-empty category, in a fixed order: objects are added
     * before links, and links are removed before objects. For example, a bulk with added links and
     * removed objects yields [add-links, remove-objects].
     */
    protected void bulkToModelUpdates(Collection operations) {

        if (hasObjectsToAdd()) {
            operations.add(makeModelUpdateAddObjects());
        }

        if (hasLinksToAdd()) {
            operations.add(makeModelUpdateAddLinks());
        }

        if (hasObjectsForUpdate()) {
            operations.add(makeModelUpdateObjects());
        }


        if (hasLinksForUpdate()) {
            operations.add(makeModelUpdateLinks());
        }

        if (hasLinksToDelete()) {
            operations.add(makeModelUpdateRemoveLinks());
        }

        if (hasObjectsToDelete()) {
            operations.add(makeModelUpdateRemoveObjects());
        }
    }

    protected boolean hasLinksToAdd() {
        return _addedLinks != null && !_addedLinks.isEmpty();
    }

    public boolean hasObjectsToAdd() {
        return _addedObjects != null && !_addedObjects.isEmpty();
    }

    public boolean hasObjectsForUpdate() {
        return _updatedObjects != null && !_updatedObjects.isEmpty();
    }

    public boolean hasLinksForUpdate() {
        return _updatedLinks != null && !_updatedLinks.isEmpty();
    }

    public boolean hasObjectsToDelete() {
        return _removedObjectIds != null && ! _removedObjectIds.isEmpty();
    }

    public boolean hasLinksToDelete() {
        return _removedLinks != null && ! _removedLinks.isEmpty();
    }

    /**
     * Compares the six containers and the next bulk, with null unequal to an empty but created
     * container. The sequence number and the cached operations are ignored, and instanceof lets
     * two different subclasses be equal.
     */
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AbstractModelUpdateBulk)) return false;

        final AbstractModelUpdateBulk bulk = (AbstractModelUpdateBulk) o;

        if (_addedLinks != null ? !_addedLinks.equals(bulk._addedLinks) : bulk._addedLinks != null) return false;
        if (_addedObjects != null ? !_addedObjects.equals(bulk._addedObjects) : bulk._addedObjects != null)
            return false;
        if (_nextBulk != null ? !_nextBulk.equals(bulk._nextBulk) : bulk._nextBulk != null) return false;
        if (_removedLinks != null ? !_removedLinks.equals(bulk._removedLinks) : bulk._removedLinks != null)
            return false;
        if (_removedObjectIds != null ? !_removedObjectIds.equals(bulk._removedObjectIds) : bulk._removedObjectIds != null)
            return false;
        if (_updatedLinks != null ? !_updatedLinks.equals(bulk._updatedLinks) : bulk._updatedLinks != null)
            return false;
        if (_updatedObjects != null ? !_updatedObjects.equals(bulk._updatedObjects) : bulk._updatedObjects != null)
            return false;

        return true;
    }

    /**
     * Combines the same fields as equals with multiplier 29, counting null as 0; it delegates to
     * the next bulk's hashCode, so the hash depends on the chain.
     */
    public int hashCode() {
        int result = (_addedObjects != null ? _addedObjects.hashCode() : 0);
        result = 29 * result + (_addedLinks != null ? _addedLinks.hashCode() : 0);
        result = 29 * result + (_updatedObjects != null ? _updatedObjects.hashCode() : 0);
        result = 29 * result + (_updatedLinks != null ? _updatedLinks.hashCode() : 0);
        result = 29 * result + (_removedLinks != null ? _removedLinks.hashCode() : 0);
        result = 29 * result + (_removedObjectIds != null ? _removedObjectIds.hashCode() : 0);
        result = 29 * result + (_nextBulk != null ? _nextBulk.hashCode() : 0);
        return result;
    }

    /**
     * Copies the map values into a fresh CmdbObjects and hands them to the abstract overload.
     * Order follows HashMap iteration, not insertion, and calling this on an untouched bulk
     * creates the map and passes an empty collection.
     */
    public AbstractModelUpdateAddObjects makeModelUpdateAddObjects() {
        CmdbObjects objects = CmdbObjectFactory.createObjects();
        for (Iterator iterator = getAddedObjects().values().iterator(); iterator.hasNext();) {
            CmdbObject object = (CmdbObject) iterator.next();
            objects.add(object);
        }
        return makeModelUpdateAddObjects(objects);
    }

    public AbstractModelUpdateAddLinks makeModelUpdateAddLinks() {
        CmdbLinks links = CmdbLinkFactory.createLinks();
        for (Iterator iterator = getAddedLinks().values().iterator(); iterator.hasNext();) {
            CmdbLink link = (CmdbLink) iterator.next();
            links.add(link);
        }
        return makeModelUpdateAddLinks(links);
    }

    public AbstractModelUpdateObjects makeModelUpdateObjects() {
        CmdbObjects objects = CmdbObjectFactory.createObjects();
        for (Iterator iterator = getUpdatedObjects().values().iterator(); iterator.hasNext();) {
            CmdbObject object = (CmdbObject) iterator.next();
            objects.add(object);
        }
        return makeModelUpdateObjects(objects);
    }

    public AbstractModelUpdateLinks makeModelUpdateLinks() {
        CmdbLinks links = CmdbLinkFactory.createLinks();
        for (Iterator iterator = getUpdatedLinks().values().iterator(); iterator.hasNext();) {
            CmdbLink link = (CmdbLink) iterator.next();
            links.add(link);
        }
        return makeModelUpdateLinks(links);
    }

    public AbstractModelUpdateRemoveLinks makeModelUpdateRemoveLinks() {
        CmdbLinks links = CmdbLinkFactory.createLinks();
        for (Iterator iterator = getRemovedLinks().values().iterator(); iterator.hasNext();) {
            CmdbLink link = (CmdbLink) iterator.next();
            links.add(link);
        }
        return makeModelUpdateRemoveLinks(links);
    }

    /**
     * Unlike the other builders, passes the internal removed-ID container itself rather than a
     * freshly built collection.
     */
    public AbstractModelUpdateRemoveObjects makeModelUpdateRemoveObjects() {
        return makeModelUpdateRemoveObjects(getRemovedObjectIds());
    }

    /**
     * Subclass hooks, each given the gathered entries of one category and returning the operation
     * object for it.
     */
    public abstract AbstractModelUpdateAddObjects makeModelUpdateAddObjects(CmdbObjects objects);
    public abstract AbstractModelUpdateAddLinks makeModelUpdateAddLinks(CmdbLinks links);
    public abstract AbstractModelUpdateObjects makeModelUpdateObjects(CmdbObjects objects);
    public abstract AbstractModelUpdateLinks makeModelUpdateLinks(CmdbLinks links);
    public abstract AbstractModelUpdateRemoveLinks makeModelUpdateRemoveLinks(CmdbLinks links);
    public abstract AbstractModelUpdateRemoveObjects makeModelUpdateRemoveObjects(CmdbObjectIds objectIds);

    /**
     * Lazy getters create an empty container on first call, so read-only callers should test the
     * matching has* method first.
     */
    protected Map getAddedObjects() {
        if (_addedObjects == null) {
            _addedObjects = new HashMap();
        }
        return _addedObjects;
    }

    protected Map getAddedLinks() {
        if (_addedLinks == null) {
            _addedLinks = new HashMap();
        }
        return _addedLinks;
    }

    protected Map getUpdatedObjects() {
        if (_updatedObjects == null) {
            _updatedObjects = new HashMap();
        }
        return _updatedObjects;
    }

    protected Map getUpdatedLinks() {
        if (_updatedLinks == null) {
            _updatedLinks = new HashMap();
        }
        return _updatedLinks;
    }

    protected Map getRemovedLinks() {
        if (_removedLinks == null) {
            _removedLinks = new HashMap();
        }
        return _removedLinks;
    }

    protected CmdbObjectIds getRemovedObjectIds() {
        if (_removedObjectIds == null) {
            _removedObjectIds = CmdbObjectIdsFactory.create();
        }
        return _removedObjectIds;
    }

    /**
     * Protected, so only subclasses and this package can chain bulks.
     */
    protected void setNextBulk(ModelUpdateBulk nextBulk) {
        _nextBulk = nextBulk;
    }

    /**
     * Treats an empty list as not built, which is why getModelUpdateOperations rebuilds it.
     */
    protected boolean hasOperations() {
        return _operations != null && !_operations.isEmpty();
    }

    protected Collection getOperations() {
        if (_operations == null) {
            _operations = new ArrayList();
        }
        return _operations;
    }

    public int getBulkSequenceNum() {
        return _bulkSequenceNum;
    }

    private void setBulkSequenceNum(int bulkSequenceNum) {
        _bulkSequenceNum = bulkSequenceNum;
    }
}
