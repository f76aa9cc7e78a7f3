/*
 * Holds links in a hash map keyed by each link's ID, so adding a link whose ID is already present
 * replaces the stored one and the collection never holds two links with one ID. Lookups and
 * removals use the same key, and iteration yields the map's values in hash order rather than
 * insertion order.
 */
package com.melsaro.topaz.cmdb.shared.model.link.impl;

import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.util.HashMap;
import java.util.NoSuchElementException;

class CmdbLinksMapImpl extends HashMap implements CmdbLinks {

    public void add(CmdbLink link) {
        if (link == null) {
            throw new IllegalArgumentException("Attempt to append null link ");
        }
        // Keyed by getID(), so a later link with an equal ID overwrites the earlier entry.
        put(link.getID(), link);
    }

    public void add(CmdbLinks links) {
        if (links == null) {
            throw new IllegalArgumentException("Attempt to append null links ");
        }

        ReadOnlyIterator iter = links.getLinksIterator();
        while (iter.hasNext()) {
            CmdbLink cmdbLink = (CmdbLink) iter.next();
            add(cmdbLink);
        }
    }

    public boolean remove(CmdbLinkID id) {
        // Checked first so the result reports whether an entry existed; the map's own remove
        // result is not used.
        if (containsKey(id)) {
            super.remove(id);
            return true;
        }
        return false;
    }


    public CmdbLink get(CmdbLinkID id) {
        // A missing ID raises NoSuchElementException instead of returning null.
        if (containsKey(id)) {
            return (CmdbLink) super.get(id);
        }
        throw new NoSuchElementException("Link [id=" + id + "] doesn't exist in CmdbLinksMapImpl");
    }

    public boolean contains(CmdbLinkID id) {
        return containsKey(id);
    }


    public ReadOnlyIterator getLinksIterator() {
        // An empty map returns the shared empty iterator instead of wrapping values().
        if (isEmpty()) {
            return EmptyIterator.getInstance();
        }
        return new ReadOnlyIteratorImpl(values().iterator());
    }

    /**
     * Compared as a list of the same links would be, so any kind of links collection with the
     * same links, matched by ID, is equal.
     */
    public boolean equalsIgnoreOrder(Object o) {
        // Copies this map's links into a factory-built collection and lets that collection's
        // comparison decide, so equality follows its rules rather than HashMap.equals.
        CmdbLinks links = CmdbLinkFactory.createLinks();
        links.add(this);
        return links.equalsIgnoreOrder(o);
    }

}
