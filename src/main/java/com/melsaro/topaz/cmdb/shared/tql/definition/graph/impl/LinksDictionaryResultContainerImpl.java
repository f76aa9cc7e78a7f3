/*
 * Builds a table of link end numbers from a ResultContainer's link entries once, in the
 * constructor, and answers later end lookups from that table without going back to the container.
 * Each lookup is a linear scan of the table that returns the first entry whose link number equals
 * the requested one.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl;

import com.melsaro.topaz.cmdb.shared.tql.definition.graph.LinkEntryElementNumbersInfo;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.LinksDictionary;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.ResultContainer;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.LinkResultEntry;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

class LinksDictionaryResultContainerImpl implements LinksDictionary
    {
    /**
     * Holds LinkEntryElementNumbersInfo entries in the container's iteration order; if two entries
     * share a link number, both are kept but only the first is ever found.
     */
    private List _linkEntriesInfoList;

    LinksDictionaryResultContainerImpl(ResultContainer resultContainer)
        {
        // The list must exist before gathering starts, because each gathered entry is appended
        // through the getter.
        setLinkEntriesInfoList(new ArrayList());
        gatherLinkEntriesInfo(resultContainer);
        }

    public PatternElementNumber getEnd1NumberOfLink(PatternElementNumber linkNumber)
        {
        LinkEntryElementNumbersInfo info = getLinkEntryInfo(linkNumber);
        return info.getEnd1NumberOfLink();
        }

    public PatternElementNumber getEnd2NumberOfLink(PatternElementNumber linkNumber)
        {
        LinkEntryElementNumbersInfo info = getLinkEntryInfo(linkNumber);
        return info.getEnd2NumberOfLink();
        }

    private LinkEntryElementNumbersInfo getLinkEntryInfo(PatternElementNumber linkNumber)
        {
        for (Iterator iter = getLinkEntriesInfoList().iterator(); iter.hasNext();)
            {
            LinkEntryElementNumbersInfo info = (LinkEntryElementNumbersInfo) iter.next();
            if (info.getLinkNumber().equals(linkNumber))
                return info;
            }
        // A number with no entry ends the scan with NoSuchElementException rather than returning
        // null, so asking about a link absent from the result always throws.
        throw new NoSuchElementException("Link with [id=" + linkNumber + "] doesn't exist in result");
        }

    private void gatherLinkEntriesInfo(ResultContainer resultContainer)
        {
        ReadOnlyIterator linkEntryIterator = resultContainer.getLinkResultEntryIterator();
        while (linkEntryIterator.hasNext())
            {
            LinkResultEntry linkResultEntry = (LinkResultEntry) linkEntryIterator.next();
            // Each entry pairs the link's element number with the two end numbers the container
            // reports for it, so the container is queried twice for every link entry.
            LinkEntryElementNumbersInfo info = PatternGraphFactory.createLinkEntryElementNumbersInfo(linkResultEntry
                .getElementNumber(), resultContainer.getEnd1NumberOfLink(linkResultEntry.getElementNumber()),
                resultContainer.getEnd2NumberOfLink(linkResultEntry.getElementNumber()));
            getLinkEntriesInfoList().add(info);
            }
        }

    private List getLinkEntriesInfoList()
        {
        return _linkEntriesInfoList;
        }

    private void setLinkEntriesInfoList(List linkEntriesInfoList)
        {
        if (linkEntriesInfoList == null)
            throw new IllegalArgumentException("Received null");
        _linkEntriesInfoList = linkEntriesInfoList;
        }

    }
