package com.melsaro.topaz.cmdb.shared.model.link.impl;

import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;

import java.io.Serializable;

/**
 * Constant collection: mutations are silently ignored and lookups find nothing.
 */
class CmdbLinksEmpty implements CmdbLinks,Serializable {

    public void add(CmdbLink link) {
        // do nothing!  This is a const collection.
    }

    public void add(CmdbLinks linksColl) {
        // do nothing!
    }

    public boolean remove(CmdbLinkID id) {
        return false;
    }

    public void clear() {
        // do nothing! This is a const collection.
    }

    public CmdbLink get(CmdbLinkID id) {
        // Throws instead of returning null; contains always returns false, so callers checking it
        // first never reach this.
        throw new UnsupportedOperationException("This is an empty collection, so there is no result.");
    }

    public boolean contains(CmdbLinkID id) {
        return false;
    }

    public ReadOnlyIterator getLinksIterator() {
        return EmptyIterator.getInstance();
    }

    public boolean isEmpty() {
        return true;
    }

    public int size() {
        return 0;
    }

    /**
     * Returns <tt>true</tt> if the specified object is a <code>CmdbLinks</code>
     * collection that is empty as well.
     *
     * @param obj Object to be compared with this collection.
     *
     * @return <tt>true</tt> if the specified object is an empty <code>CmdbLinks</code>,
     *         <tt>false</tt> otherwise.
     */
    public boolean equalsIgnoreOrder(final Object obj) {
        // True for any CmdbLinks of size 0, whatever its implementation.
        if (obj == this) {
            return true;
        } else if (!(obj instanceof CmdbLinks)) {
            return false;
        } else if (obj == null) {
            return false;
        } else {
            CmdbLinks set = (CmdbLinks) obj;
            if (set.size() != 0) {
                return false;
            }

            return true;
        }
    }
}
