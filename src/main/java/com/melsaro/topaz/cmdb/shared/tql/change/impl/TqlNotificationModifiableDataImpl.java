/*
 * Keeps TQL change notification data as one modifiable result map, set once at construction and
 * never null, and merges other notification data into it with append. size, equals, hashCode and
 * toString all defer to that map, so two notification data objects compare equal when their maps
 * do.
 */
package com.melsaro.topaz.cmdb.shared.tql.change.impl;

import com.melsaro.topaz.cmdb.shared.tql.change.TqlNotificationModifiableData;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlModifiableResultMap;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultMap;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbLinkResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbObjectResultEntry;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

class TqlNotificationModifiableDataImpl implements TqlNotificationModifiableData
{
    /**
     * Shared with the code that passed it to the factory; append writes straight into it.
     */
    private TqlModifiableResultMap _changes;

    TqlNotificationModifiableDataImpl(TqlModifiableResultMap changes)
    {
        if (changes == null)
        {
            throw new IllegalArgumentException("changes was null");
        }
        _changes = changes;
    }

    /**
     * Returns the live map rather than a snapshot, so a caller holding it sees later appends.
     */
    public TqlResultMap getChanges()
    {
        return _changes;
    }

    public int size()
    {
        return _changes.size();
    }

    /**
     * Object entries are added first, by element number, then link entries whole; the other data
     * is only read, and a null argument fails with NullPointerException at getChanges.
     */
    public void append(TqlNotificationModifiableData notificationData)
    {
        TqlResultMap other = notificationData.getChanges();
        for (ReadOnlyIterator iter = other.getObjectResultEntryIterator(); iter.hasNext();)
        {
            CmdbObjectResultEntry entry = (CmdbObjectResultEntry)iter.next();
            _changes.addObjects(entry.getElementNumber(), entry.getObjects());
        }
        for (ReadOnlyIterator iter = other.getLinkResultEntryIterator(); iter.hasNext();)
        {
            _changes.addLinks((CmdbLinkResultEntry)iter.next());
        }
    }

    public boolean equals(Object obj)
    {
        if (!(obj instanceof TqlNotificationModifiableData))
        {
            return false;
        }
        return _changes.equals(((TqlNotificationModifiableData)obj).getChanges());
    }

    public int hashCode()
    {
        return _changes.hashCode();
    }

    public String toString()
    {
        return _changes.toString();
    }
}
