/*
 * Holds a query result as two entry lists, one for pattern nodes (objects) and one for pattern
 * links, plus a links dictionary and a version. Lookups, containment checks and size counts scan
 * these lists linearly, with object entries checked before link entries. The copy constructors
 * either deep-clone a mutable base or share the lists of a read-only base. Equality first compares
 * versions, then checks in both directions that each member of an entry appears under the same
 * element number in the other result. hashCode sums the entry hashes, so its value does not depend
 * on entry order.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.impl;

import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.bean.CmdbMutableBean;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.LinksDictionary;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.DefaultLinksDictionary;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.ReadOnlyResultContainer;
import com.melsaro.topaz.cmdb.shared.tql.result.ResultContainer;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbLinkResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbObjectResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.LinkResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.ObjectResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.ResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbVersion;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyMultiIteratorImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public abstract class AbstractResultContainer extends CmdbMutableBean implements ResultContainer, Cloneable
{
    /**
     * Both entry lists are stored by reference through the setters, so the copy constructors can
     * leave two containers pointing at the same list objects.
     */
    private List _objectResultEntries;      // CmdbObjectResultEntry(s)
    private List _linkResultEntries;  // CmdbLinkResultEntry(s)
    /**
     * Set by every constructor: the DefaultLinksDictionary singleton unless one is passed in; the
     * one-argument copy constructor does not take the base's dictionary.
     */
    private LinksDictionary _linksDictionary;
    /**
     * Null unless a copy constructor or clone copies it from another container or a subclass sets
     * it; compareToResult treats two null versions as equal.
     */
    private CmdbVersion _cmdbVersion;

    /**
     * Starts with two empty mutable entry lists and the default links dictionary, leaving the
     * version null.
     */
    public AbstractResultContainer()
    {
        setObjectResultEntries(new ArrayList());
        setLinkResultEntries(new ArrayList());
        setLinksDictionary(DefaultLinksDictionary.getInstance());
    }

    /**
     * Like the default constructor, but stores the given dictionary as is, with no null check.
     */
    public AbstractResultContainer(LinksDictionary linksDictionary)
    {
        setObjectResultEntries(new ArrayList());
        setLinkResultEntries(new ArrayList());
        setLinksDictionary(linksDictionary);
    }

    /**
     * baseResult must be an AbstractResultContainer subclass, since both branches cast to it; a
     * null base raises IllegalArgumentException.
     */
    public AbstractResultContainer(ResultContainer baseResult)
    {
        ResultContainer readOnlyBase = null;
        if (baseResult != null)
        {
            // A mutable base is cloned first so that later changes to it do not show through this
            // container; clone copies each entry, so the lists shared below belong only to the
            // copy.
            if (!(baseResult instanceof ReadOnlyResultContainer))
            {
                try
                {
                    readOnlyBase = (ResultContainer)((AbstractResultContainer)baseResult).clone();
                }
                catch (CloneNotSupportedException e)
                {
                    // CloneNotSupportedException is checked, so it is rethrown inside the
                    // unchecked CmdbException with the base as context.
                    throw new CmdbException("Error casting result container: " + baseResult, e);
                }
            }
            else
            {
                // if baseResult is read only, we assume it is immutable and not going to change and use it as is
                readOnlyBase = baseResult;
            }

            // the entry lists of the read only base are shared, not cloned
            setObjectResultEntries(((AbstractResultContainer)readOnlyBase).getObjectResultEntries());
            setLinkResultEntries(((AbstractResultContainer)readOnlyBase).getLinkResultEntries());
            setCmdbVersion(readOnlyBase.getCmdbVersion());
            // The base's own links dictionary is not carried over; this constructor always stores
            // the default singleton.
            setLinksDictionary(DefaultLinksDictionary.getInstance());
        }
        else
        {
            throw new IllegalArgumentException("Base result was null.");
        }
    }

    /**
     * Same copying rules as the one-argument copy constructor, except that the caller's dictionary
     * replaces the default one.
     */
    public AbstractResultContainer(ResultContainer baseResult, LinksDictionary linksDictionary)
    {
        ResultContainer readOnlyBase = null;
        if (baseResult != null)
        {
            if (!(baseResult instanceof ReadOnlyResultContainer))
            {
                try
                {
                    readOnlyBase = (ResultContainer)((AbstractResultContainer)baseResult).clone();
                }
                catch (CloneNotSupportedException e)
                {
                    throw new CmdbException("Error casting result container: " + baseResult, e);
                }
            }
            else
            {
                // if baseResult is read only, we assume it is immutable and not going to change and use it as is
                readOnlyBase = baseResult;
            }

            // the entry lists of the read only base are shared, not cloned
            setObjectResultEntries(((AbstractResultContainer)readOnlyBase).getObjectResultEntries());
            setLinkResultEntries(((AbstractResultContainer)readOnlyBase).getLinkResultEntries());
            setCmdbVersion(readOnlyBase.getCmdbVersion());
            setLinksDictionary(linksDictionary);
        }
        else
        {
            throw new IllegalArgumentException("Base result was null.");
        }
    }

    /**
     * Checks whether any object result entry contains the given object id
     * @param objectID the object id
     * @return true if the object is in the result
     */
    public boolean contains(CmdbObjectID objectID)
    {
      // Stops at the first object entry holding the id; each element is cast to ObjectResultEntry,
      // so the object list must hold only such entries.
      int len = getObjectResultEntries().size();
      for (int i = 0; i < len; i++)
      {
         ObjectResultEntry resultEntry = (ObjectResultEntry)getObjectResultEntries().get(i);
         if (resultEntry.contains(objectID)) return true;
      }
	  return false;
    }

    /**
     * Link counterpart of contains(CmdbObjectID): true as soon as any link entry holds the id,
     * false for an empty link list.
     */
    public boolean contains(CmdbLinkID linkID)
    {
      int len = getLinkResultEntries().size();
      for (int i = 0; i < len; i++)
      {
         LinkResultEntry resultEntry = (LinkResultEntry)getLinkResultEntries().get(i);
         if (resultEntry.contains(linkID)) return true;
      }
	  return false;
    }

    /**
     * Only the first object entry whose element number equals nodeKey decides the answer; other
     * entries are not searched for the id, and false is returned when no entry has that number.
     */
    public boolean contains(PatternElementNumber nodeKey, CmdbObjectID objectId)
    {
      int len = getObjectResultEntries().size();
      for (int i = 0; i < len; i++)
      {
         ObjectResultEntry resultEntry = (ObjectResultEntry)getObjectResultEntries().get(i);
         if (resultEntry.getElementNumber().equals(nodeKey)) return resultEntry.contains(objectId);
      }
	  return false;
    }

    /**
     * Same rule for links: the first link entry numbered linkKey answers, and a number that no
     * entry has gives false.
     */
    public boolean contains(PatternElementNumber linkKey, CmdbLinkID linkId)
    {
	   int len = getLinkResultEntries().size();
	   for (int i = 0; i < len; i++)
	   {
		  LinkResultEntry resultEntry = (LinkResultEntry)getLinkResultEntries().get(i);
		  if (resultEntry.getElementNumber().equals(linkKey)) return resultEntry.contains(linkId);
	   }
	   return false;
    }

    /**
     * True when either list has an entry with this number, even if that entry has no members;
     * object entries are checked before link entries.
     */
    public boolean containsElementNumber(PatternElementNumber key)
    {
       int len = getObjectResultEntries().size();
	   for (int i = 0; i < len; i++)
	   {
		  ResultEntry resultEntry = (ResultEntry)getObjectResultEntries().get(i);
		  if (resultEntry.getElementNumber().equals(key)) return true;
	   }

	   len = getLinkResultEntries().size();
	   for (int i = 0; i < len; i++)
	   {
		  ResultEntry resultEntry = (ResultEntry)getLinkResultEntries().get(i);
		  if (resultEntry.getElementNumber().equals(key)) return true;
	   }
	   return false;
    }

    /**
     * Returns size of map, i.e. number of elements in object entries plus number of elements in link entries
     * @return map size
     */
    public int size()
    {
        // Counts members, not entries: object entries with 3 and 2 objects plus one link entry
        // with 4 links give 5 + 4 = 9.
        return objectsSize() + linksSize();
    }

    /**
     * Returns size of objects list, i.e. number of elements in all object entries
     * @return objects size
     */
    public int objectsSize()
    {
	  int counter = 0;
	  int len = getObjectResultEntries().size();
	  for (int i = 0; i < len; i++)
	  {
		 ResultEntry resultEntry = (ResultEntry)getObjectResultEntries().get(i);
		 counter = counter + resultEntry.size();
	  }
	  return counter;
    }

    /**
     * Returns size of links list, i.e. number of elements in all link entries
     * @return links size
     */
    public int linksSize()
    {
	  int counter = 0;
	  int len = getLinkResultEntries().size();
	  for (int i = 0; i < len; i++)
	  {
		 ResultEntry resultEntry = (ResultEntry)getLinkResultEntries().get(i);
		 counter = counter + resultEntry.size();
	  }
	  return counter;
    }

    /**
     * Returns object result entry iterator
     * @return iterator of object result entries
     */
    public ReadOnlyIterator getObjectResultEntryIterator()
    {
        // An empty list returns the shared EmptyIterator rather than a new wrapper; otherwise the
        // read-only wrapper is built over the list's iterator.
        if (getObjectResultEntries().size() == 0) return EmptyIterator.getInstance();
        return new ReadOnlyIteratorImpl(getObjectResultEntries().iterator());
    }

    /**
     * Returns link result entry iterator
     * @return iterator of link result entries
     */
    public ReadOnlyIterator getLinkResultEntryIterator()
    {
        if (getLinkResultEntries().size() == 0) return EmptyIterator.getInstance();
        return new ReadOnlyIteratorImpl(getLinkResultEntries().iterator());
    }

    /**
     * Returns iterator of all result entries - object and links
     * @return iterator of all result entry
     */
    public ReadOnlyIterator getDataResultEntryIterator()
    {
        // Collects iterators, not entries, with one for each non-empty list; dataElements stays
        // null only when both lists are empty, which selects the EmptyIterator below.
        List dataElements = null;

        // object entries first, then link entries
        if (getObjectResultEntries().size() != 0) dataElements = addToList(dataElements, getObjectResultEntries().iterator());
        if (getLinkResultEntries().size() != 0) dataElements = addToList(dataElements, getLinkResultEntries().iterator());

        if (dataElements == null) return EmptyIterator.getInstance();

        // The multi iterator receives an iterator over the gathered list iterators; hashCode walks
        // this sequence and casts each item to ResultEntry.
        return new ReadOnlyMultiIteratorImpl(dataElements.iterator());
    }

    /**
     * Creates the list when given null and returns the list it used, so a caller must keep the
     * returned reference, as getDataResultEntryIterator does by reassigning dataElements.
     */
    private List addToList(List list, Object item)
    {
	  List result = null;
	  if (list == null)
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
     * Replaces the entry lists with new lists holding a clone of each entry, so adding or removing
     * entries in the copy does not alter the source's lists; the links dictionary is not re-set
     * here.
     */
    protected Object clone() throws CloneNotSupportedException
    {
        AbstractResultContainer clonedResult = (AbstractResultContainer)super.clone();

        // clone all the result entries
        clonedResult.setObjectResultEntries(cloneObjectResultEntries(getObjectResultEntries()));
        clonedResult.setLinkResultEntries(cloneLinkResultEntries(getLinkResultEntries()));
        clonedResult.setCmdbVersion(getCmdbVersion());

        return clonedResult;
    }

    /**
     * Builds a list sized to the source and appends each entry's clone in the same order; a
     * failing entry clone propagates up through clone to the copy constructors, which wrap it in
     * CmdbException.
     */
    private List cloneLinkResultEntries(final List linkResultEntries) throws CloneNotSupportedException
    {
        List clonedResultEntries = new ArrayList(linkResultEntries.size());
        Iterator iter = linkResultEntries.iterator();
        while (iter.hasNext())
        {
            ResultEntry resultEntry = (ResultEntry)iter.next();
            ResultEntry clonedResultEntry = (ResultEntry)resultEntry.clone();
            clonedResultEntries.add(clonedResultEntry);
        }
        return clonedResultEntries;
    }

    /**
     * Same steps as cloneLinkResultEntries, applied to the object entries.
     */
    private List cloneObjectResultEntries(final List objectResultEntries) throws CloneNotSupportedException
    {
        List clonedResultEntries = new ArrayList(objectResultEntries.size());
        Iterator iter = objectResultEntries.iterator();
        while (iter.hasNext())
        {
            ResultEntry resultEntry = (ResultEntry)iter.next();
            ResultEntry clonedResultEntry = (ResultEntry)resultEntry.clone();
            clonedResultEntries.add(clonedResultEntry);
        }
        return clonedResultEntries;
    }

    /**
     * Any ResultContainer can equal this one, not only AbstractResultContainer subclasses;
     * compareToResult makes the decision.
     */
    public boolean equals(Object obj)
    {
        if (obj == null)
        {
            return false;
        }
        if (!(obj instanceof ResultContainer))
        {
            return false;
        }

        ResultContainer other = (ResultContainer)obj;

        return compareToResult(other);
    }

    public int hashCode()
    {
	// Adds 29 times each entry's hash, covering object entries and then link entries; entry hashes
	// 3 and 5 give 87 + 145 = 232 in either order.
	int hashCode = 0;
	ReadOnlyIterator iter = getDataResultEntryIterator();
	while (iter.hasNext())
	{
	   ResultEntry resultEntry = (ResultEntry)iter.next();
	   hashCode += resultEntry.hashCode() * 29;
	}
	return hashCode;
    }

    /**
     * Returns the first entry with a matching number, searching object entries before link
     * entries, so an object entry wins if both lists use the number; a missing number raises
     * IllegalArgumentException rather than returning null.
     */
    protected ResultEntry getResultEntry(PatternElementNumber elementNumber)
    {
        ResultEntry resultEntry = null;
        int len = getObjectResultEntries().size();
        for (int i = 0; i < len; i++)
        {
            ResultEntry node = (ResultEntry)getObjectResultEntries().get(i);
            resultEntry = node;
            if (resultEntry.getElementNumber().equals(elementNumber))
            {
                return resultEntry;
            }
        }
        len = getLinkResultEntries().size();
        for (int i = 0; i < len; i++)
        {
            ResultEntry link = (ResultEntry)getLinkResultEntries().get(i);
            resultEntry = link;
            if (resultEntry.getElementNumber().equals(elementNumber))
            {
                return resultEntry;
            }
        }
        throw new IllegalArgumentException("Element Number: " + elementNumber + " doesn't exist in the result.");
    }

    public String toString()
    {
        // Output is the ResultObjects header, each object entry's text, the ResultLinks header,
        // each link entry's text, then Version and the version, which prints as null when unset.
        StringBuffer sb = new StringBuffer();
        sb.append("ResultObjects:\n");
        ReadOnlyIterator objectIter = this.getObjectResultEntryIterator();
        while (objectIter.hasNext())
        {
            Object next = objectIter.next();
            ResultEntry resultEntry = (ResultEntry)next;
            sb.append(resultEntry);
        }
        sb.append("ResultLinks:\n");
        ReadOnlyIterator linkIter = this.getLinkResultEntryIterator();
        while (linkIter.hasNext())
        {
            Object next = linkIter.next();
            ResultEntry resultEntry = (ResultEntry)next;
            sb.append(resultEntry);
        }
        sb.append("Version:").append(this.getCmdbVersion());
        return sb.toString();
    }

    protected boolean compareToResult(ResultContainer other)
    {
        // Versions must match first: two null versions count as equal, and a non-null version
        // decides through its equals.
        if (this.getCmdbVersion() != null)
        {
            if (!this.getCmdbVersion().equals(other.getCmdbVersion()))
            {
                return false;
            }
        }
        else
        {
            if (other.getCmdbVersion() != null)
            {
                return false;
            }
        }

        // Checking both directions makes membership symmetric; one direction alone would accept an
        // other result that holds extra objects or links.
        if (!compareResultOneWay(this, other)) return false;
        if (!compareResultOneWay(other, this)) return false;
        return true;
    }

    /**
     * Checks that each object and link in first is present in second under the same element
     * number. An entry whose number second lacks fails only when it has members, so results that
     * differ only by empty entries compare equal. Entries of first are cast to
     * CmdbObjectResultEntry and CmdbLinkResultEntry, while second is queried only through the
     * ResultContainer interface.
     */
    protected boolean compareResultOneWay(ResultContainer first, ResultContainer second)
    {
        // loop the result objects
        ReadOnlyIterator iter = first.getObjectResultEntryIterator();
        while (iter.hasNext())
        {
            CmdbObjectResultEntry resultEntry = (CmdbObjectResultEntry)iter.next();
            PatternElementNumber elementNumber = resultEntry.getElementNumber();
            if (!second.containsElementNumber(elementNumber))
            {
                if (resultEntry.getObjects().size() > 0)
                {
                    return false;
                }
            }
            CmdbObjects objects = resultEntry.getObjects();
            ReadOnlyIterator objectsIter = objects.getObjectsIterator();
            while (objectsIter.hasNext())
            {
                CmdbObject object = (CmdbObject)objectsIter.next();
                // Delegates to the keyed contains, so only the first entry in second with this
                // number is searched.
                if (!second.contains(elementNumber, object.getID()))
                {
                    return false;
                }
            }
        }
        // Now loop the result links
        ReadOnlyIterator linkIter = first.getLinkResultEntryIterator();
        while (linkIter.hasNext())
        {
            CmdbLinkResultEntry resultEntry = (CmdbLinkResultEntry)linkIter.next();
            PatternElementNumber key = resultEntry.getElementNumber();
            if (!second.containsElementNumber(key))
            {
                if (resultEntry.getLinks().size() > 0)
                {
                    return false;
                }
            }
            CmdbLinks links = resultEntry.getLinks();
            ReadOnlyIterator linksIter = links.getLinksIterator();
            while (linksIter.hasNext())
            {
                CmdbLink link = (CmdbLink)linksIter.next();
                if (!second.contains(key, link.getID()))
                {
                    return false;
                }
            }
        }
        return true;
    }

    public CmdbVersion getCmdbVersion()
    {
        return _cmdbVersion;
    }

    public CmdbDigest getDigest()
    {
        // Every call throws UnsupportedOperationException; this container offers no digest.
        throw new UnsupportedOperationException();
    }

    // finds PatternElementNumbers of end1 and end2 nodes of link
    public PatternElementNumber getEnd1NumberOfLink(PatternElementNumber linkNumber)
    {
        // Only link entries are searched; the helper's null becomes NoSuchElementException here,
        // while getResultEntry throws IllegalArgumentException instead.
        LinkResultEntry linkResultEntry = this.getLinkResultEntry(linkNumber);
        if (null == linkResultEntry)
        {
            throw new NoSuchElementException("Link result entry with the given element number was not found in the link result entries");
        }
        return linkResultEntry.getEnd1Number();
    }

    /**
     * Same lookup and failure as getEnd1NumberOfLink, but returns the entry's second end number.
     */
    public PatternElementNumber getEnd2NumberOfLink(PatternElementNumber linkNumber)
    {
        LinkResultEntry linkResultEntry = this.getLinkResultEntry(linkNumber);
        if (null == linkResultEntry)
        {
            throw new NoSuchElementException("Link result entry with the given element number was not found in the link result entries");
        }
        return linkResultEntry.getEnd2Number();
    }

    /**
     * Returns the first link entry with a matching number, or null when none matches; both callers
     * here turn null into an exception.
     */
    private LinkResultEntry getLinkResultEntry(PatternElementNumber linkNumber)
    {
        for (Iterator linkEntryIterator = getLinkResultEntries().iterator(); linkEntryIterator.hasNext();)
        {
            LinkResultEntry linkResultEntry = (LinkResultEntry)linkEntryIterator.next();
            if (linkResultEntry.getElementNumber().equals(linkNumber))
            {
                return linkResultEntry;
            }
        }
        return null;
    }

    /**
     * Returns the internal list itself, so a subclass that adds to it changes this container
     * directly.
     */
    protected List getObjectResultEntries()
    {
        return _objectResultEntries;
    }

    /**
     * Stores the list by reference without copying, which lets the copy constructors share a
     * read-only base's lists.
     */
    protected void setObjectResultEntries(List patternObjectResultEntries)
    {
        _objectResultEntries = patternObjectResultEntries;
    }

    protected List getLinkResultEntries()
    {
        return _linkResultEntries;
    }

    protected void setLinkResultEntries(List linkResultEntries)
    {
        _linkResultEntries = linkResultEntries;
    }

    protected void setCmdbVersion(CmdbVersion cmdbVersion)
    {
        _cmdbVersion = cmdbVersion;
    }

    protected LinksDictionary getLinksDictionary()
    {
        return _linksDictionary;
    }

    protected void setLinksDictionary(LinksDictionary linksDictionary)
    {
        _linksDictionary = linksDictionary;
    }
}
