/*
 * Provides a single shared empty link collection that answers queries as empty and refuses
 * changes. size returns 0, every contains returns false, and getLinksIterator returns the shared
 * empty iterator, so loops over it run zero times. Every get, add, remove and toCmdbLinks throws
 * UnsupportedOperationException instead of acting on nothing. Callers must therefore test size or
 * contains before looking a link up. Extending ModelLinksImpl lets the instance stand wherever the
 * set-based collection type is expected.
 */
package com.melsaro.topaz.cmdb.server.model.graph.link.impl;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;

public class EmptyModelLinks extends ModelLinksImpl
{
    /**
     * Created eagerly when the class loads; with the private constructor, this is the only
     * instance.
     */
    private static ModelLinks _theInstance = new EmptyModelLinks();

    private EmptyModelLinks()
    {
    }

    public static ModelLinks getInstance()
    {
        return _theInstance;
    }

    public ReadOnlyIterator getLinksIterator()
    {
        return EmptyIterator.getInstance();
    }

    public ModelLink get(ModelLink link)
    {
        // Throws rather than returning null, so a lookup on the empty collection fails loudly.
        throw new UnsupportedOperationException("This is an empty implementation.");
    }

    public ModelLink get(CmdbLink link)
    {
        throw new UnsupportedOperationException("This is an empty implementation.");
    }

    public void add(ModelLink link)
    {
        throw new UnsupportedOperationException("This is an empty implementation.");
    }

    public void add(ModelLinks links)
    {
        throw new UnsupportedOperationException("This is an empty implementation.");
    }

    public boolean contains(ModelLink link)
    {
        return false;
    }

    /**
     * Extra overload beyond the interface; it answers false like the other membership tests.
     */
    public boolean contains(CmdbLinkID linkID)
    {
        return false;
    }

    public boolean contains(CmdbLink link)
    {
        return false;
    }

    public void remove(CmdbLink link)
    {
        throw new UnsupportedOperationException("This is an empty implementation.");
    }

    public void remove(CmdbLinkID linkID)
    {
        throw new UnsupportedOperationException("This is an empty implementation.");
    }

    public void remove(ModelLink link)
    {
        throw new UnsupportedOperationException("This is an empty implementation.");
    }

    public void remove(ModelLinks links)
    {
        throw new UnsupportedOperationException("This is an empty implementation.");
    }

    public int size()
    {
        return 0;
    }

    public CmdbLinks toCmdbLinks()
    {
        // Even conversion to an empty CmdbLinks is refused, so callers cannot treat this
        // collection as an ordinary empty one here.
        throw new UnsupportedOperationException("This is an empty implementation.");
    }
}
