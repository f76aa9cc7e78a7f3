/*
 * Builds a single pattern instance by adding one object or link per element number to the entry
 * lists it inherits. Each add first checks the element number, then wraps the data in a new
 * one-item result entry from ResultEntryFactory and appends it. A link entry also takes the
 * numbers of the link's two end elements from the inherited links dictionary.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.impl;

import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.instance.PatternModifiableInstance;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbLinkModifiableResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbObjectModifiableResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.impl.ResultEntryFactory;

/**
 * An instance holds at most one entry per element number, and each entry holds exactly one object
 * or link. A second add under the same element number throws.
 */
public class PatternModifiableInstanceImpl extends PatternInstanceImpl implements PatternModifiableInstance
{
    public void addObject(PatternElementNumber elementNumber, CmdbObject object)
    {
        // The check runs before the entry is made, so a rejected call leaves the instance
        // unchanged.
        if (containsElementNumber(elementNumber))
        {
            throw new IllegalArgumentException(elementNumber
                    + " elementNumber, already contains another object. In instance only one object is allowed in each result entry.");
        }
        CmdbObjectModifiableResultEntry resultEntry = ResultEntryFactory.createCmdbObjectModifiableResultEntry(elementNumber);
        // The new entry holds exactly this one object before it is appended.
        resultEntry.add(object);
        getObjectResultEntries().add(resultEntry);
    }

    public void addLink(PatternElementNumber elementNumber, CmdbLink link)
    {
        // Same check as in addObject; it runs before the dictionary lookups, so a duplicate number
        // fails without reaching them.
        if (containsElementNumber(elementNumber))
        {
            throw new IllegalArgumentException(elementNumber
                    + " elementNumber, already contains another link. In instance only one link is allowed in each result entry.");
        }
        // The end numbers of the entry come from the links dictionary.
        CmdbLinkModifiableResultEntry resultEntry = ResultEntryFactory.createCmdbLinkModifiableResultEntry(elementNumber,
                getLinksDictionary().getEnd1NumberOfLink(elementNumber), getLinksDictionary().getEnd2NumberOfLink(elementNumber));
        resultEntry.add(link);
        getLinkResultEntries().add(resultEntry);
    }
}
