/*
 * Presents a base TQL result with every pattern element that a visible filter rejects hidden. The
 * constructor hands the base result to the superclass and then filters the inherited object and
 * link entry lists once into two private lists. Every later query (lookups, contains checks, sizes
 * and iterators) reads only those two lists, so the filter is never consulted again after
 * construction. Element lookups scan object entries first, then link entries, matching on element
 * number. A hidden or absent element yields an empty collection from getObjects and getLinks, null
 * from getObjectsOrNull, and false from the contains checks.
 */
package com.melsaro.topaz.cmdb.server.tql.result.impl;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.link.impl.ModelLinkFactory;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.model.graph.object.impl.ModelObjectFactory;
import com.melsaro.topaz.cmdb.server.tql.result.resultentry.ModelLinkResultEntry;
import com.melsaro.topaz.cmdb.server.tql.result.resultentry.ModelObjectResultEntry;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.LinksDictionary;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.LinkResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.ObjectResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.ResultEntry;
import com.melsaro.topaz.cmdb.shared.util.iterator.CmdbFilter;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyMultiIteratorImpl;

import java.util.ArrayList;
import java.util.List;

public class TqlReadOnlyResultHideElements extends TqlReadOnlyResultImpl
{
    /**
     * Never null once set, because the setter rejects null; it is tested against each entry's
     * element number, and true means the entry stays visible.
     */
    private CmdbFilter _visibleFilter;
    /**
     * The inherited object entries the filter accepted, kept in their original order;
     * getFilteredObjectResultEntries casts its elements to ResultEntry or ObjectResultEntry.
     */
    private List _filteredObjectResultEntries;
    /**
     * The inherited link entries the filter accepted, kept in their original order.
     */
    private List _filteredLinkResultEntries;

    TqlReadOnlyResultHideElements(TqlResult baseResult, LinksDictionary linksDictionary, CmdbFilter visibleFilter) throws CloneNotSupportedException
    {
        super(baseResult, linksDictionary);

        // The filter must be set before the two filterList calls, because filterList reads it
        // through getVisibleFilter; a null filter stops construction here with
        // IllegalArgumentException.
        setVisibleFilter(visibleFilter);
        setFilteredObjectResultEntries(filterList(getObjectResultEntries()));
        setFilteredLinkResultEntries(filterList(getLinkResultEntries()));
    }

    /**
     * @return the objects belonging to node[nodeNumber] if the visible filter
     *         accepts that node, otherwise an empty set of objects
     */
    public ModelObjects getObjects(PatternElementNumber nodeNumber)
    {
        // The visibility check comes first because getResultEntry throws IllegalArgumentException
        // for hidden or unknown numbers; the cast expects nodeNumber to name an object entry.
        if(containsElementNumber(nodeNumber))
        {
            ModelObjectResultEntry resultEntry = (ModelObjectResultEntry)getResultEntry(nodeNumber);
            return resultEntry.getObjects();
        }
        else
        {
            // A fresh empty collection is built on each call for hidden nodes.
            ModelObjects modelObjects = ModelObjectFactory.create();
            return modelObjects;
        }
    }

    /**
     * @param nodeNumber the node number
     * @return the objects belonging to this node if the visible filter
     * accepts it.
     * <p/>
     * If this node is hidden, null will be returned.
     */
    public ModelObjects getObjectsOrNull(PatternElementNumber nodeNumber)
    {
        // Same lookup as getObjects, but a hidden node is reported as null instead of an empty
        // collection, so callers can tell hidden apart from empty.
        if (containsElementNumber(nodeNumber)) {
            ModelObjectResultEntry resultEntry = (ModelObjectResultEntry) getResultEntry(nodeNumber);
            return resultEntry.getObjects();
        } else {
            return null;
        }
    }

    /**
     * @return the links belonging to link[linkNumber] if the visible filter
     *         accepts that link, otherwise an empty set of links
     */
    public ModelLinks getLinks(PatternElementNumber linkNumber)
    {
        if(containsElementNumber(linkNumber))
        {
            ModelLinkResultEntry resultEntry = (ModelLinkResultEntry)getResultEntry(linkNumber);
            return resultEntry.getLinks();
        }
        else
        {
            // A fresh empty link collection is built on each call for hidden links.
            ModelLinks modelLinks = ModelLinkFactory.createLinks();
            return modelLinks;
        }
    }

    /**
     * @return true iff link belongs to one of the visible links
     */
    public boolean contains(ModelLink link)
    {
        // Scans every visible link entry and returns true on the first one holding the link; with
        // no visible link entries the result is false.
        int len = getFilteredLinkResultEntries().size();
        for(int i=0; i<len; i++)
        {
            ModelLinkResultEntry resultEntry = (ModelLinkResultEntry)getFilteredLinkResultEntries().get(i);
            if(resultEntry.contains(link))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * @return true iff link belongs to the visible links associated with the
     *         link key
     */
    public boolean contains(PatternElementNumber linkKey, ModelLink link)
    {
        // Stops at the first visible entry whose element number equals linkKey and returns that
        // entry's answer, even when it is false, without looking at later entries.
        int len = getFilteredLinkResultEntries().size();
        for(int i=0; i<len; i++)
        {
            ModelLinkResultEntry resultEntry = (ModelLinkResultEntry)getFilteredLinkResultEntries().get(i);
            if(resultEntry.getElementNumber().equals(linkKey))
            {
                return resultEntry.contains(link);
            }
        }
        return false;
    }

    /**
     * @return true iff object belongs to one of the visible objects
     */
    public boolean contains(CmdbObjectID objectID)
    {
        // Only visible object entries are searched, so an object that sits solely in hidden nodes
        // gives false.
        int len = getFilteredObjectResultEntries().size();
        for(int i=0; i<len; i++)
        {
            ObjectResultEntry resultEntry = (ObjectResultEntry)getFilteredObjectResultEntries().get(i);
            if(resultEntry.contains(objectID))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * @return true iff link belongs to one of the visible links
     */
    public boolean contains(CmdbLinkID linkID)
    {
        int len = getFilteredLinkResultEntries().size();
        for(int i=0; i<len; i++)
        {
            LinkResultEntry resultEntry = (LinkResultEntry)getFilteredLinkResultEntries().get(i);
            if(resultEntry.contains(linkID))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * @return true iff object belongs to one of the visible objects associated with the
     *         node key
     */
    public boolean contains(PatternElementNumber nodeKey, CmdbObjectID objectId)
    {
        // Returns the answer of the first visible object entry with a matching element number; a
        // hidden or unknown nodeKey gives false.
        int len = getFilteredObjectResultEntries().size();
        for(int i=0; i<len; i++)
        {
            ObjectResultEntry resultEntry = (ObjectResultEntry)getFilteredObjectResultEntries().get(i);
            if(resultEntry.getElementNumber().equals(nodeKey))
            {
                return resultEntry.contains(objectId);
            }
        }
        return false;
    }

    /**
     * @return true iff link id belongs to one of the visible links associated with the
     *         link key
     */
    public boolean contains(PatternElementNumber linkKey, CmdbLinkID linkId)
    {
        int len = getFilteredLinkResultEntries().size();
        for(int i=0; i<len; i++)
        {
            LinkResultEntry resultEntry = (LinkResultEntry)getFilteredLinkResultEntries().get(i);
            if(resultEntry.getElementNumber().equals(linkKey))
            {
                return resultEntry.contains(linkId);
            }
        }
        return false;
    }

    /**
     * @return true iff this result contain this key AND does not hide it
     */
    public boolean containsElementNumber(PatternElementNumber key)
    {
        // Object entries are searched before link entries; a number present in the base result but
        // rejected by the filter gives false.
        int len = getFilteredObjectResultEntries().size();
        for(int i=0; i<len; i++)
        {
            ResultEntry resultEntry = (ResultEntry)getFilteredObjectResultEntries().get(i);
            if(resultEntry.getElementNumber().equals(key))
            {
                return true;
            }
        }

        len = getFilteredLinkResultEntries().size();
        for(int i=0; i<len; i++)
        {
            ResultEntry resultEntry = (ResultEntry)getFilteredLinkResultEntries().get(i);
            if(resultEntry.getElementNumber().equals(key))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * @return the sum of all the links and objects in this result
     */
    public int size()
    {
        // Counts only visible entries; hidden nodes and links add nothing to the total.
        return objectsSize()+linksSize();
    }

    /**
     * @return the sum of all the objects in this result
     */
    public int objectsSize()
    {
        int counter = 0;
        int len = getFilteredObjectResultEntries().size();
        for(int i=0; i<len; i++)
        {
            ResultEntry resultEntry = (ResultEntry)getFilteredObjectResultEntries().get(i);
            // Adds each visible entry's own size. For example, two visible nodes holding 3 and 4
            // objects give 7.
            counter += resultEntry.size();
        }
        return counter;
    }

    /**
     * @return the sum of all the links in this result
     */
    public int linksSize()
    {
        int counter = 0;
        int len = getFilteredLinkResultEntries().size();
        for(int i=0; i<len; i++)
        {
            ResultEntry resultEntry = (ResultEntry)getFilteredLinkResultEntries().get(i);
            counter += resultEntry.size();
        }
        return counter;
    }

    /**
     * @return ReadOnlyIterator of ObjectResultEntry
     */
    public ReadOnlyIterator getObjectResultEntryIterator()
    {
        // An empty visible list returns the shared EmptyIterator instead of wrapping an empty list
        // iterator.
        if(getFilteredObjectResultEntries().size() == 0)
        {
            return EmptyIterator.getInstance();
        }
        return new ReadOnlyIteratorImpl(getFilteredObjectResultEntries().iterator());

    }

    /**
     * @return ReadOnlyIterator of LinkResultEntry
     */
    public ReadOnlyIterator getLinkResultEntryIterator()
    {
        if(getFilteredLinkResultEntries().size() == 0)
        {
            return EmptyIterator.getInstance();
        }
        return new ReadOnlyIteratorImpl(getFilteredLinkResultEntries().iterator());
    }

    /**
     * @return ReadOnlyIterator of DataResultEntry
     */
    public ReadOnlyIterator getDataResultEntryIterator()
    {
        // Holds iterators, not entries: each non-empty filtered list contributes its iterator as
        // one item, and ReadOnlyMultiIteratorImpl then walks through them in turn. For example, 2
        // visible object entries and no link entries give a list of one iterator; no visible
        // entries at all leave it null.
        List dataElements = null;

        if(getFilteredObjectResultEntries().size() != 0)
        {
            // addToList may return a new list when given null, so its result must be reassigned.
            dataElements = addToList(dataElements, getFilteredObjectResultEntries().iterator());
        }
        if(getFilteredLinkResultEntries().size() != 0)
        {
            dataElements = addToList(dataElements, getFilteredLinkResultEntries().iterator());
        }

        // Null means both filtered lists were empty.
        if(dataElements == null)
        {
            return EmptyIterator.getInstance();
        }

        return new ReadOnlyMultiIteratorImpl(dataElements.iterator());
    }

    private List filterList(List original)
    {
        // Sized to the original list as an upper bound; the original order of the entries is kept.
        List filtered = new ArrayList(original.size());
        ResultEntry resultEntry = null;
        for(int i=0; i<original.size(); i++)
        {
            resultEntry = (ResultEntry)original.get(i);
            // Only the element number reaches the filter, so every entry sharing a number is kept
            // or dropped together.
            if(getVisibleFilter().filter(resultEntry.getElementNumber()))
            {
                filtered.add(resultEntry);
            }
        }
        return filtered;
    }

    /**
     * Creates the list lazily on first use and otherwise appends to the list passed in, returning
     * whichever list received the item.
     */
    private List addToList(List list, Object item)
    {
        List result = null;
        if(list == null)
        {
            result = new ArrayList();
        }
        else
        {
            result = list;
        }
        result.add(item);
        return result;
    }

    /**
     * Searches visible object entries, then visible link entries; the first entry with a matching
     * number wins. It throws for any number that is not visible, so callers check
     * containsElementNumber first.
     */
    protected ResultEntry getResultEntry(PatternElementNumber elementNumber)
    {
        ResultEntry resultEntry = null;
        int len = getFilteredObjectResultEntries().size();
        for(int i=0; i<len; i++)
        {
            resultEntry = (ResultEntry)getFilteredObjectResultEntries().get(i);
            if(resultEntry.getElementNumber().equals(elementNumber))
            {
                return resultEntry;
            }
        }
        len = getFilteredLinkResultEntries().size();
        for(int i=0; i<len; i++)
        {
            resultEntry = (ResultEntry)getFilteredLinkResultEntries().get(i);
            if(resultEntry.getElementNumber().equals(elementNumber))
            {
                return resultEntry;
            }
        }
        throw new IllegalArgumentException("Element Number: " + elementNumber + " doesn't exist in the visible result.");
    }

    private CmdbFilter getVisibleFilter()
    {
        return _visibleFilter;
    }

    private void setVisibleFilter(CmdbFilter visibleFilter)
    {
        if(visibleFilter == null)
        {
            throw new IllegalArgumentException("received null filter");
        }
        _visibleFilter = visibleFilter;
    }

    private List getFilteredObjectResultEntries()
    {
        return _filteredObjectResultEntries;
    }

    private void setFilteredObjectResultEntries(List filteredObjectResultEntries)
    {
        // filterList never returns null, so this check only guards against other callers.
        if(filteredObjectResultEntries == null)
        {
            throw new IllegalArgumentException("Recieved null");
        }
        _filteredObjectResultEntries = filteredObjectResultEntries;
    }

    private List getFilteredLinkResultEntries()
    {
        return _filteredLinkResultEntries;
    }

    private void setFilteredLinkResultEntries(List filteredLinkResultEntries)
    {
        if(filteredLinkResultEntries == null)
        {
            throw new IllegalArgumentException("Recieved null");
        }
        _filteredLinkResultEntries = filteredLinkResultEntries;
    }

}
