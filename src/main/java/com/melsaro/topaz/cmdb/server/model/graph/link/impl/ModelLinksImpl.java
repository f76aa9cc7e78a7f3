/*
 * Stores model links in a CmdbFlyweightHashSet, so each link matches at most one stored element by
 * the set's equality rules. Lookups, membership tests and single removals hand the argument
 * straight to the inherited set operations. A match therefore depends on the links' equals and
 * hashCode. Null links are logged and skipped, removal by CmdbLinkID scans every element, and
 * toCmdbLinks converts each stored link in iteration order.
 */
package com.melsaro.topaz.cmdb.server.model.graph.link.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;
import com.melsaro.topaz.cmdb.shared.util.set.impl.CmdbFlyweightHashSet;

import java.util.Collection;
import java.util.Iterator;

class ModelLinksImpl extends CmdbFlyweightHashSet implements ModelLinks
{
    private static Log _logger = LogFactory.getEasyLog(ModelLinksImpl.class);

    public ModelLinksImpl()
    {
    }

    public ModelLinksImpl(int initialCapacity)
    {
        super(initialCapacity);
    }

    public ModelLinksImpl(int initialCapacity, float loadFactor)
    {
        super(initialCapacity, loadFactor);
    }

    public ModelLinksImpl(ModelLinks collection)
    {
        super((Collection) collection);
    }

    public void add(ModelLink link)
    {
        // The cast sends the call to add(Object) below, so the null check also covers this entry
        // point.
        add((Object) link);
    }

    public boolean add(Object object)
    {
        // A null is logged at info level and reported as not added instead of being stored.
        if(object == null)
        {
            _logger.info("Attempt to append null link to ");
            return false;
        }
        return super.add(object);
    }

    public void add(ModelLinks links)
    {
        // Bulk adds follow the inherited addAll, so links equal to ones already present are not
        // stored twice.
        super.addAll((Collection) links);
    }

    public boolean contains(ModelLink link)
    {
        return super.contains(link);
    }

    public boolean contains(CmdbLink link)
    {
        return super.contains(link);
    }

    public void remove(CmdbLink link)
    {
        super.remove(link);
    }

    public void remove(ModelLink link)
    {
        super.remove(link);
    }

    public void remove(ModelLinks links)
    {
        // Each link in the argument is removed by equality; links not present are ignored.
        ReadOnlyIterator linkIter = links.getLinksIterator();
        while (linkIter.hasNext())
        {
            ModelLink modelLink = (ModelLink) linkIter.next();
            remove(modelLink);
        }
    }

    public void remove(CmdbLinkID linkID)
    {
        // Linear scan, because the set is keyed by link equality, not by CmdbLinkID.
        Iterator iter = iterator();
        while (iter.hasNext())
        {
            ModelLink link = (ModelLink) iter.next();
            if (link.getID().equals(linkID))
            {
                super.remove(link);
                // Returning right after the removal stops the iterator from being advanced over a
                // modified set, and at most one link is removed.
                return;
            }
        }
    }

    public ModelLink get(ModelLink link)
    {
        // Returns the stored element that matches the argument, which may be a different instance
        // from the one passed in.
        return (ModelLink) super.get(link);
    }

    public ModelLink get(CmdbLink link)
    {
        return (ModelLink) super.get(link);
    }

    public ReadOnlyIterator getLinksIterator()
    {
        // An empty set returns the shared empty iterator instead of wrapping a new one.
        if (size() == 0)
        {
            return EmptyIterator.getInstance();
        }
        return new ReadOnlyIteratorImpl(iterator());
    }

    public CmdbLinks toCmdbLinks()
    {
        CmdbLinks results = CmdbLinkFactory.createLinks();
        for (ReadOnlyIterator itr = getLinksIterator(); itr.hasNext();)
        {
            ModelLink object = (ModelLink) itr.next();
            // Each link supplies its own ID: either its stored ID or one derived from its type and
            // ends.
            results.add(object.toCmdbLink());
        }

        return results;
    }
}
