/*
 * A link collection backed by the ArrayList it extends. Links stay in insertion order, and every
 * lookup by ID is a linear scan comparing each link's ID with equals. Duplicates are not rejected,
 * so get and remove act on the first match. Null links are refused on add.
 */
package com.melsaro.topaz.cmdb.shared.model.link.impl;

import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.util.ArrayList;
import java.util.NoSuchElementException;

class CmdbLinksImpl extends ArrayList implements CmdbLinks {

    public void add(CmdbLink link) {
        if (link == null){
            throw new IllegalArgumentException("Attempt to append null link ");
        }
        super.add(link);
    }

    /**
     * Each link is appended through the single-link add. A null element therefore throws
     * IllegalArgumentException after the earlier links have already been appended.
     */
    public void add(CmdbLinks links) {
        if (links == null){
            throw new IllegalArgumentException("Attempt to append null links ");
        }
        ReadOnlyIterator iter = links.getLinksIterator();
        CmdbLink cmdbLink;
        while(iter.hasNext()){
            cmdbLink = (CmdbLink)iter.next();
            add(cmdbLink);
        }
    }

    public boolean remove(CmdbLinkID id) {
        // Checking contains first makes a missing ID return false instead of get's
        // NoSuchElementException. remove(get(id)) resolves to ArrayList.remove(Object), which
        // drops the first element equal to that link.
        return contains(id) && remove(get(id));
    }

    public CmdbLink get(CmdbLinkID id) {
        CmdbLink link;
        for (int i=0; i < size(); i++){
            link = (CmdbLink)get(i);
            if (link.getID().equals(id)){
                return link;
            }
        }

        // A missing ID throws rather than returning null, so callers that may miss should test
        // contains first.
        throw new NoSuchElementException("Link [id=" + id + "] doesn't exist in CmdbLinksImpl");
    }

    public boolean contains(CmdbLinkID id) {
        CmdbLink link;
        for (int i=0; i < size(); i++){
            link = (CmdbLink)get(i);
            if (link.getID().equals(id)){
                return true;
            }
        }

        return false;
    }

    public ReadOnlyIterator getLinksIterator() {
        // An empty list yields the shared empty iterator. Otherwise this list's own iterator is
        // wrapped, so it walks the live list.
        if (isEmpty()){
            return EmptyIterator.getInstance();
        } else {
            return new ReadOnlyIteratorImpl(iterator());
        }
    }


    /**
     * Compares the given collection with this one, regardless of the order of the links.
     */
    public boolean equalsIgnoreOrder(Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof CmdbLinks)) {
            return false;
        } else if (obj == null) {
            return false;
        } else {
            CmdbLinks set = (CmdbLinks) obj;
            // Equal means the same size and every link of the other collection is found here by ID
            // and is equal to it. Example: this {A,B} and other {B,A} gives true; other {A,C}
            // fails at C.
            if (size() != set.size()) {
                return false;
            }

            ReadOnlyIterator linksIter = set.getLinksIterator();
            CmdbLink link;
            while (linksIter.hasNext()){
                link = (CmdbLink)linksIter.next();
                // A null element in the other collection makes the two unequal.
                if (link == null){
                    return false;
                }

                if (!contains(link.getID())){
                    return false;
                }
                CmdbLink thisLink = get(link.getID());
                if (!link.equals(thisLink)){
                    return false;
                }
            }

            return true;
        }
    }
}
