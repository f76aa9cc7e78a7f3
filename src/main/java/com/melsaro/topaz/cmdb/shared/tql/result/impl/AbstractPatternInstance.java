/*
 * Reads a single pattern instance, where each element number is expected to hold one object or one
 * link. Each getter scans the object or link entries in order and returns the first item of the
 * first entry with a matching element number. If no entry matches, IllegalArgumentException is
 * thrown.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.impl;

import com.melsaro.topaz.cmdb.shared.model.data.CmdbData;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.instance.PatternInstance;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbLinkResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbObjectResultEntry;

public class AbstractPatternInstance extends AbstractResultContainer implements PatternInstance
{
    public CmdbObject getObject(PatternElementNumber nodeEntryKey)
    {
        for (int i=0, len=getObjectResultEntries().size(); i<len; i++)
        {
            CmdbObjectResultEntry resultEntry = (CmdbObjectResultEntry)getObjectResultEntries().get(i);
            if (resultEntry.getElementNumber().equals(nodeEntryKey))
            {
                // Returns only the first object of the matching entry; any further objects under
                // the same element number are ignored.
                return (CmdbObject)resultEntry.getObjects().getObjectsIterator().next();
            }
        }

        throw new IllegalArgumentException(new StringBuffer().append(nodeEntryKey).append(" key, doesn't exist in result.").toString());
    }

    public CmdbLink getLink(PatternElementNumber linkEntryKey)
    {
        for (int i=0, len=getLinkResultEntries().size(); i<len; i++)
        {
            CmdbLinkResultEntry resultEntry = (CmdbLinkResultEntry)getLinkResultEntries().get(i);
            if (resultEntry.getElementNumber().equals(linkEntryKey))
                {
                    // As in getObject, the first link of the matching entry is the result.
                    return (CmdbLink)resultEntry.getLinks().getLinksIterator().next();
                }
            }

        throw new IllegalArgumentException(new StringBuffer().append(linkEntryKey).append(" key, doesn't exist in result.").toString());
    }

    /**
     * Searches object entries first, then link entries, so when both kinds share an element number
     * the object wins.
     */
    public CmdbData getData(PatternElementNumber dataEntryKey)
    {
        for (int i=0, len=getObjectResultEntries().size(); i<len; i++)
        {
            CmdbObjectResultEntry resultEntry = (CmdbObjectResultEntry)getObjectResultEntries().get(i);
            if (resultEntry.getElementNumber().equals(dataEntryKey))
            {
                // An object from an object entry is returned through a cast to CmdbData.
                return (CmdbData)resultEntry.getObjects().getObjectsIterator().next();
            }
        }
        for (int i=0, len=getLinkResultEntries().size(); i<len; i++)
        {
            CmdbLinkResultEntry resultEntry = (CmdbLinkResultEntry)getLinkResultEntries().get(i);
            if (resultEntry.getElementNumber().equals(dataEntryKey))
            {
                // A link from a link entry is returned as CmdbData, which compiles only because
                // CmdbLink is assignable to CmdbData.
                return (CmdbLink)resultEntry.getLinks().getLinksIterator().next();
            }
        }

        throw new IllegalArgumentException(new StringBuffer().append(dataEntryKey).append(" key, doesn't exist in result.").toString());
    }
}
