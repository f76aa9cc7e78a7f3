/*
 * Adds the IDs of CMDB links and objects that are to be removed into a caller-owned set. It first
 * checks that the running total stays within a limit. Because the set outlives each call, repeated
 * calls build up a cumulative count that every later check includes.
 */
package com.melsaro.topaz.cmdb.server.model.operation.query.topology.impl;

import com.melsaro.topaz.cmdb.shared.base.ModelException;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.HashSet;

public class ModelTopologyRemoveCIsUtil
{
    public static void fillAllRemovedIds(int maxRemovedCIs, CmdbObjects objectForRemove, CmdbLinks linksForRemove, HashSet idsAlreadyRemovedSet)
    {
        // Validation runs before any ID is added, so a rejected call leaves the set unchanged.
        validateRemovedCIsSize(maxRemovedCIs, objectForRemove, linksForRemove, idsAlreadyRemovedSet);

        // A null links or objects argument is skipped; link IDs are added before object IDs.
        if (linksForRemove != null)
        {
            ReadOnlyIterator iterLinks = linksForRemove.getLinksIterator();
            while (iterLinks.hasNext())
            {
                CmdbLink cmdbLink = (CmdbLink)iterLinks.next();
                idsAlreadyRemovedSet.add(cmdbLink.getID());
            }
        }

        if (objectForRemove != null)
        {
            ReadOnlyIterator iterObjects = objectForRemove.getObjectsIterator();
            while (iterObjects.hasNext())
            {
                CmdbObject cmdbObject = (CmdbObject)iterObjects.next();
                idsAlreadyRemovedSet.add(cmdbObject.getID());
            }
        }
    }

    /**
     * The total is a plain sum of the set's size and the two collection sizes, with null
     * collections counted as zero and no allowance for IDs already in the set. For example, a set
     * of 5 plus 3 objects and 2 links gives 10. That passes with a maximum of 10 and throws
     * ModelException with a maximum of 9.
     */
    private static void validateRemovedCIsSize(int maxRemovedCIs, CmdbObjects objectForRemove, CmdbLinks linksForRemove, HashSet idsAlreadyRemovedSet)
    {
        int removedObjectsSize = objectForRemove != null ? objectForRemove.size() : 0;
        int removedLinksSize = linksForRemove != null ? linksForRemove.size() : 0;
        int aboutToBeRemovedCIs = idsAlreadyRemovedSet.size() + removedObjectsSize + removedLinksSize;
        if (aboutToBeRemovedCIs > maxRemovedCIs)
            throw new ModelException("Can't remove objects and links: Found " + aboutToBeRemovedCIs + " CIs where the max allowed of removed CIs is " + maxRemovedCIs);
    }
}
