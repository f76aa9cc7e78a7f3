/*
 * Builds change sets, optionally tagged with the Changer who made them; the one-change variants
 * create a set and add that change to it.
 */
package com.melsaro.topaz.cmdb.shared.change.impl;

import com.melsaro.topaz.cmdb.shared.change.CmdbChange;
import com.melsaro.topaz.cmdb.shared.change.CmdbChanges;
import com.melsaro.topaz.cmdb.shared.model.changer.Changer;

public class CmdbChangeFactory
{
    public static CmdbChanges createCmdbChanges()
    {
        // A null changer marks a set with no known originator; CmdbChangesImpl accepts it as it
        // is.
        return new CmdbChangesImpl(null);
    }

    public static CmdbChanges createCmdbChanges(Changer changer)
    {
        return new CmdbChangesImpl(changer);
    }

    public static CmdbChanges createCmdbChangesForOneChange(CmdbChange change)
    {
        return createCmdbChangesForOneChange(change, null);
    }

    public static CmdbChanges createCmdbChangesForOneChange(CmdbChange change, Changer changer)
    {
        CmdbChanges changes = new CmdbChangesImpl(changer);
        // add throws IllegalArgumentException if the change is null.
        changes.add(change);
        return changes;
    }
}
