/*
 * Provides one shared, immutable, empty CmdbObjects. Reads answer as an empty collection would,
 * while add, remove and clear throw UnsupportedOperationException.
 */
package com.melsaro.topaz.cmdb.shared.model.object.impl;

import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;

import java.io.Serializable;
import java.util.Comparator;

public class EmptyCmdbObjects implements CmdbObjects, Serializable {
    /**
     * Created once when the class loads, and getInstance always returns this object.
     */
    private static final CmdbObjects _theInstance = new EmptyCmdbObjects();

    public static CmdbObjects getInstance() {
        return _theInstance;
    }

    private EmptyCmdbObjects() {
    }

    public void add(CmdbObject object) {
        throw new UnsupportedOperationException();
    }

    public void add(CmdbObjects objects) {
        throw new UnsupportedOperationException();
    }

    public boolean remove(CmdbObjectID id) {
        throw new UnsupportedOperationException();
    }

    public void clear() {
        throw new UnsupportedOperationException("Empty CmdbObjetcs implementation, clear is not supported");
    }

    public CmdbObject get(CmdbObjectID id) {
        // Any get throws UnsupportedOperationException rather than NoSuchElementException, so
        // callers should test contains first, which always returns false.
        throw new UnsupportedOperationException();
    }

    public boolean contains(CmdbObjectID id) {
        return false;
    }

    public ReadOnlyIterator getObjectsIterator() {
        return EmptyIterator.getInstance();
    }

    public boolean isEmpty() {
        return true;
    }

    public int size() {
        return 0;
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

        // Any CmdbObjects of size zero counts as equal, whatever its class.
        if (objects.size() != 0) {
            return false;
        }

        return true;
    }

    /* (non-Javadoc)
     * @see com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects#sort_2(java.util.Comparator)
     */
    public CmdbObjects sort_2(Comparator comparator) {
        // There is nothing to order, so the same instance is returned instead of a copy.
        return this;
    }

}
