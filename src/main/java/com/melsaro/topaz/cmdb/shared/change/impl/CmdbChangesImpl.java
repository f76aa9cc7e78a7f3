/*
 * Ordered, mutable list of changes behind the CmdbChanges interface, stamped with its creation
 * time and an optional Changer. Changes enter through add or addAll, both of which reject null,
 * and leave only through clear. Readers use getChangesIterator, which wraps the list iterator in a
 * ReadOnlyIterator, so callers cannot remove changes through it.
 */
package com.melsaro.topaz.cmdb.shared.change.impl;

import com.melsaro.topaz.cmdb.shared.change.CmdbChange;
import com.melsaro.topaz.cmdb.shared.change.CmdbChanges;
import com.melsaro.topaz.cmdb.shared.model.changer.Changer;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Changes in the order they were added, with who made them (may be null) and when the set was
 * created.
 */
class CmdbChangesImpl implements CmdbChanges
{
    private List _changes;
    private Changer _changer;
    /**
     * Set once in the constructor; it is the creation time of the set, not of any change in it.
     */
    private Date _changesDate;

    CmdbChangesImpl(Changer changer)
    {
        setChanges(new ArrayList());
        _changer = changer;
        _changesDate = new Date();
    }

    public void add(CmdbChange cmdbChange)
    {
        if (cmdbChange == null)
        {
            throw new IllegalArgumentException("Attempt to add 'null' change to CmdbChanges");
        }
        // Duplicates are kept, since nothing checks contains first.
        getChanges().add(cmdbChange);
    }

    public void addAll(CmdbChanges cmdbChanges)
    {
        if (cmdbChanges == null)
        {
            throw new IllegalArgumentException("Attempt to add 'null' changes to CmdbChanges");
        }
        // Every change goes through add, so the null check applies to each one and the source
        // order is kept.
        for (ReadOnlyIterator iter = cmdbChanges.getChangesIterator(); iter.hasNext();)
        {
            add((CmdbChange)iter.next());
        }
    }

    public boolean contains(CmdbChange cmdbChange)
    {
        if (cmdbChange == null)
        {
            throw new IllegalArgumentException("cmdbChange was null");
        }
        // Relies on each change's equals, which is identity unless the change class overrides it.
        return getChanges().contains(cmdbChange);
    }

    public ReadOnlyIterator getChangesIterator()
    {
        return new ReadOnlyIteratorImpl(getChanges().iterator());
    }

    public void clear()
    {
        getChanges().clear();
    }

    public boolean isEmpty()
    {
        return getChanges().isEmpty();
    }

    public int size()
    {
        return getChanges().size();
    }

    /**
     * The copy has its own list; the changes themselves are shared.
     */
    public Object clone() throws CloneNotSupportedException
    {
        CmdbChangesImpl clone = (CmdbChangesImpl)super.clone();
        // Without a new list the clone would share _changes with the original, and adding to one
        // set would change the other.
        clone.setChanges(new ArrayList(getChanges()));
        return clone;
    }

    public Changer getChanger()
    {
        return _changer;
    }

    public Date getChangesDate()
    {
        return _changesDate;
    }

    private List getChanges()
    {
        return _changes;
    }

    private void setChanges(List changes)
    {
        _changes = changes;
    }

    public String toString()
    {
        // A header line, then one line per change, each written with that change's own toString.
        StringBuffer sb = new StringBuffer("Changes:\n");
        for (ReadOnlyIterator iter = getChangesIterator(); iter.hasNext();)
        {
            sb.append(iter.next()).append("\n");
        }
        return sb.toString();
    }
}
