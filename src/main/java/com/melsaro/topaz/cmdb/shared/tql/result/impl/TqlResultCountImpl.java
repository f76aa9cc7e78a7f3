/*
 * Keeps a result's counts in two insertion-ordered maps from element number to result entry, one
 * for objects and one for links, plus an optional version. Builders call addObjectEntry and
 * addLinkEntry. Totals are summed from entry sizes on every call. A per-element size is looked up
 * in the object map first and then in the link map. The single entry iterator runs over objects
 * before links.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.impl;

import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlModifiableResultCount;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.ResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbVersion;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyMultiIteratorImpl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps one count entry per element number; an element number is either an object or a link
 * entry, never both. Adding an element number again replaces its entry.
 */
class TqlResultCountImpl implements TqlModifiableResultCount
{
    //  key: PatternElementNumber, value: ResultEntry
    private Map _objectEntriesMap = new LinkedHashMap();
    //  key: PatternElementNumber, value: ResultEntry
    private Map _linkEntriesMap = new LinkedHashMap();
    /**
     * Null when the no-argument constructor was used.
     */
    private CmdbVersion _cmdbVersion;

    TqlResultCountImpl()
    {
    }

    TqlResultCountImpl(CmdbVersion version)
    {
        _cmdbVersion = version;
    }

    public CmdbVersion getCmdbVersion()
    {
        return _cmdbVersion;
    }

    public void addObjectEntry(ResultEntry resultEntry)
    {
        PatternElementNumber elementNumber = resultEntry.getElementNumber();
        // Only the link map is checked, so a repeated object number passes and put overwrites the
        // old entry.
        if (_linkEntriesMap.containsKey(elementNumber))
        {
            throw new IllegalArgumentException("" + elementNumber + " was already added as link entry.");
        }
        _objectEntriesMap.put(elementNumber, resultEntry);
    }

    public void addLinkEntry(ResultEntry resultEntry)
    {
        PatternElementNumber elementNumber = resultEntry.getElementNumber();
        if (_objectEntriesMap.containsKey(elementNumber))
        {
            throw new IllegalArgumentException("" + elementNumber + " was already added as object entry.");
        }
        _linkEntriesMap.put(elementNumber, resultEntry);
    }

    public boolean containsElementNumber(PatternElementNumber elementNumber)
    {
        return _objectEntriesMap.containsKey(elementNumber) || _linkEntriesMap.containsKey(elementNumber);
    }

    public int getSize(PatternElementNumber elementNumber)
    {
        // Looks in the object map first and then the link map; since one number never sits in
        // both, at most one of them matches.
        ResultEntry resultEntry = (ResultEntry)_objectEntriesMap.get(elementNumber);
        if (resultEntry == null)
        {
            resultEntry = (ResultEntry)_linkEntriesMap.get(elementNumber);
        }
        if (resultEntry == null)
        {
            throw new IllegalArgumentException("" + elementNumber + " doesn't exist in the result.");
        }
        return resultEntry.size();
    }

    public int size()
    {
        return objectSize() + linkSize();
    }

    public int objectSize()
    {
        return sum(_objectEntriesMap);
    }

    public int linkSize()
    {
        return sum(_linkEntriesMap);
    }

    private int sum(Map entriesMap)
    {
        // Sizes are summed on every call, not cached, so they include entries added later.
        // Example: object entries of sizes 3 and 2 plus one link entry of size 4 give objectSize
        // 5, linkSize 4 and size 9.
        int size = 0;
        for (java.util.Iterator iter = entriesMap.values().iterator(); iter.hasNext();)
        {
            size += ((ResultEntry)iter.next()).size();
        }
        return size;
    }

    public ReadOnlyIterator getResultEntriesIterator()
    {
        // Both iterators are live views of the maps' values, so the maps must not change while the
        // combined iterator is in use.
        List iterators = new ArrayList(2);
        iterators.add(_objectEntriesMap.values().iterator());
        iterators.add(_linkEntriesMap.values().iterator());
        return new ReadOnlyMultiIteratorImpl(iterators.iterator());
    }

    public boolean equals(Object obj)
    {
        if (!(obj instanceof TqlResultCountImpl))
        {
            return false;
        }
        TqlResultCountImpl other = (TqlResultCountImpl)obj;
        // Two null versions match; a null version and a non-null one do not.
        if (getCmdbVersion() == null ? other.getCmdbVersion() != null : !getCmdbVersion().equals(other.getCmdbVersion()))
        {
            return false;
        }
        // Map equality compares keys and the entries' own equals, not the order in which they were
        // inserted.
        return _objectEntriesMap.equals(other._objectEntriesMap) && _linkEntriesMap.equals(other._linkEntriesMap);
    }

    public int hashCode()
    {
        // The version is left out of the hash, which still keeps equal objects' hashes equal,
        // because equal objects also have equal maps.
        return _objectEntriesMap.hashCode() * 29 + _linkEntriesMap.hashCode();
    }

    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        for (ReadOnlyIterator iter = getResultEntriesIterator(); iter.hasNext();)
        {
            sb.append(iter.next().toString());
        }
        // The version goes after every entry's text and prints as null when it is missing.
        sb.append("Version:").append(getCmdbVersion());
        return sb.toString();
    }
}
