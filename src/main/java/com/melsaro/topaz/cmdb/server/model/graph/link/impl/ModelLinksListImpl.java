/*
 * Keeps model links in an ArrayList, so insertion order and duplicates are kept and nulls are not
 * checked. Lookups and removals go through indexOf and remove(Object), which scan linearly and act
 * on the first equal element. get throws IllegalArgumentException when no element matches instead
 * of returning null. Removal by CmdbLinkID and conversion to CmdbLinks work as in the set-based
 * collection, walking the list in order.
 */
package com.melsaro.topaz.cmdb.server.model.graph.link.impl;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

class ModelLinksListImpl extends ArrayList implements ModelLinks
{

    ModelLinksListImpl()
    {
    }

    public ModelLinksListImpl(int initialCapacity)
    {
        super(initialCapacity);
    }

    public ReadOnlyIterator getLinksIterator()
    {
        if (size() == 0)
        {
            return EmptyIterator.getInstance();
        }
        return new ReadOnlyIteratorImpl(iterator());
    }

    public ModelLink get(ModelLink link)
    {
        // ArrayList.indexOf calls the argument's equals on each element, so the argument's
        // equality rules decide the match.
        int index = super.indexOf(link);
        if (index != -1)
        {
            return (ModelLink) super.get(index);
        }
        throw new IllegalArgumentException("Link not found in list. Link = " + link);
    }

    public ModelLink get(CmdbLink link)
    {
        // With a CmdbLink argument, the match depends on that CmdbLink's equals against the stored
        // ModelLink elements.
        int index = super.indexOf(link);
        if (index != -1)
        {
            return (ModelLink) super.get(index);
        }
        throw new IllegalArgumentException("Link not found in list. Link = " + link);
    }

    public void add(ModelLink link)
    {
        // No null or duplicate check: adding the same link twice stores two entries.
        super.add(link);
    }

    public void add(ModelLinks links)
    {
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
        // ArrayList.remove(Object) removes only the first equal element, so any duplicates remain.
        super.remove(link);
    }

    public void remove(CmdbLinkID linkID)
    {
        Iterator iter = iterator();
        while (iter.hasNext())
        {
            ModelLink link = (ModelLink) iter.next();
            if (link.getID().equals(linkID))
            {
                // Stops after the first match, so the iterator is not advanced after the list has
                // changed, and later links with the same ID stay.
                super.remove(link);
                return;
            }
        }
    }

    public void remove(ModelLink link)
    {
        super.remove(link);
    }

    public void remove(ModelLinks links)
    {
        ReadOnlyIterator linkIter = links.getLinksIterator();
        while (linkIter.hasNext())
        {
            ModelLink modelLink = (ModelLink) linkIter.next();
            // Each link in the argument removes one matching occurrence from this list.
            remove(modelLink);
        }
    }

    public CmdbLinks toCmdbLinks()
    {
        // The links are converted in list order, duplicates included, before being added to the
        // result.
        CmdbLinks results = CmdbLinkFactory.createLinks();
        for (ReadOnlyIterator itr = getLinksIterator(); itr.hasNext();)
        {
            ModelLink object = (ModelLink) itr.next();
            results.add(object.toCmdbLink());
        }

        return results;
    }
}
