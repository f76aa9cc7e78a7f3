/*
 * Result-entry creator that builds objects entries with the single-argument
 * CmdbObjectModifiableResultEntryImpl constructor and links entries from the element number and
 * both end numbers, passed through unchanged.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.resultentry.impl;

import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbLinkModifiableResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbObjectModifiableResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbResultEntryCreator;

class CmdbResultEntryCreatorArrayListImpl implements CmdbResultEntryCreator{



    /**
     * Unlike the hash-map creator, passes no CmdbObjects instance to the entry, only the element
     * number.
     */
    public CmdbObjectModifiableResultEntry createObjectsEntry(PatternElementNumber elementNumber)
    {
        return new CmdbObjectModifiableResultEntryImpl(elementNumber);
    }

    public CmdbLinkModifiableResultEntry createLinksEntry(PatternElementNumber elementNumber, PatternElementNumber end1Number, PatternElementNumber end2Number)
    {
        return new CmdbLinkModifiableResultEntryImpl(elementNumber,end1Number,end2Number);
    }
}
