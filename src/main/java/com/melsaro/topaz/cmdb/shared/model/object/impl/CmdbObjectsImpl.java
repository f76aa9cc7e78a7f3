/*
 * An ordered, ArrayList-backed collection of CMDB objects that rejects null entries and finds
 * objects by ID with a linear scan. Lookup, removal and the order-insensitive comparison all use
 * that same ID scan. Bulk adds go through the single-object add, and sorting works on a copy
 * rather than in place.
 */
package com.melsaro.topaz.cmdb.shared.model.object.impl;

import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.NoSuchElementException;

class CmdbObjectsImpl extends ArrayList implements CmdbObjects {

    public CmdbObjectsImpl() {

    }

    CmdbObjectsImpl(int initialCapacity) {
        super(initialCapacity);
    }

    public void add(CmdbObject object) {
        if (object == null) {
            throw new IllegalArgumentException("Attempt to append null object ");
        }
        super.add(object);
    }

    public void add(CmdbObjects objects) {
        if (objects == null) {
            throw new IllegalArgumentException("Attempt to append null objects ");
        }
        ReadOnlyIterator iter = objects.getObjectsIterator();
        while (iter.hasNext()) {
            CmdbObject object = (CmdbObject) iter.next();
            // A null element throws here after the earlier elements have already been appended,
            // and those are not rolled back.
            add(object);
        }
    }

    /**
     * An unknown ID returns false.
     */
    public boolean remove(CmdbObjectID id) {
        // contains is checked first because get throws NoSuchElementException for an unknown ID.
        // The list then drops the first element equal to the object that get found.
        return contains(id) && super.remove(this.get(id));
    }

    /**
     * Returns the first match in list order and throws NoSuchElementException when nothing
     * matches, so a caller that may miss should call contains first.
     */
    public CmdbObject get(CmdbObjectID id) {
        for (int i = 0; i < size(); i++) {
            CmdbObject object = (CmdbObject) super.get(i);
            if (object.getID().equals(id)) {
                return object;
            }
        }
        throw new NoSuchElementException("object [id=" + id + "] doesn't exist in CmdbobjectsImpl");
    }

    public boolean contains(CmdbObjectID id) {
        for (int i = 0; i < size(); i++) {
            CmdbObject object = (CmdbObject) super.get(i);
            if (object.getID().equals(id)) {
                return true;
            }
        }
        return false;
    }

    public ReadOnlyIterator getObjectsIterator() {
        // An empty collection hands back the shared empty iterator instead of wrapping a new one.
        if (isEmpty()) {
            return EmptyIterator.getInstance();
        }
        return new ReadOnlyIteratorImpl(iterator());
    }

    public boolean equalsIgnoreOrder(Object o) {
        if (o == this) {
            return true;
        }

        if (!(o instanceof CmdbObjects)) {
            return false;
        }
        if (o == null) {
            return false;
        }

        CmdbObjects objects = (CmdbObjects) o;

        // Once the sizes match, every element of the other collection must be non-null, have its
        // ID here, and equal the first object here with that ID. For example, lists holding A,B
        // and B,A match.
        if (this.size() != objects.size()) {
            return false;
        }
        ReadOnlyIterator objectsIter = objects.getObjectsIterator();
        while (objectsIter.hasNext()) {
            CmdbObject object = (CmdbObject) objectsIter.next();
            if (object == null) {
                return false;
            }
            if (!this.contains(object.getID())) {
                return false;
            }
            CmdbObject thisObject = this.get(object.getID());
            if (!object.equals(thisObject)) {
                return false;
            }
        }

        return true;
    }

    public Object clone() {
        return super.clone();
    }

    /* (non-Javadoc)
        * @see com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects#sort_2(java.util.Comparator)
        */
    public CmdbObjects sort_2(Comparator comparator) {
        // The clone is a shallow copy, so this collection keeps its order while the sorted result
        // holds the same object instances.
        CmdbObjectsImpl clonedObjects = (CmdbObjectsImpl) clone();
        Collections.sort(clonedObjects, comparator);
        return clonedObjects;
    }
}
