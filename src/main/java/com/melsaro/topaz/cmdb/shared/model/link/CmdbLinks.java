package com.melsaro.topaz.cmdb.shared.model.link;

import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * A type for holding <code>CmdbLink</code> objects in a collection styled object.
 */
public interface CmdbLinks {

    /**
     * Implementations may ignore additions; the empty collection does.
     */
    public void add(CmdbLink link);

    public void add(CmdbLinks linksColl);

    public boolean remove(CmdbLinkID id);

    public void clear();

    /**
     * Get the 'CmdbLink' (Cmdb internal Link) corresponding to the
     * given <code>CmdbLinkID</code>.
     * @param id the identifier for the <code>CmdbLink</code> that is desired.
     * @return the sought <code>CmdbLink</code>.
     */
    public CmdbLink get(CmdbLinkID id);

    public boolean contains(CmdbLinkID id);

    public ReadOnlyIterator getLinksIterator();

    public boolean isEmpty();

    public int size();

    /**
     * True when obj is a CmdbLinks with the same links, matched by ID and equality in any order.
     */
    public boolean equalsIgnoreOrder(Object obj);
}
