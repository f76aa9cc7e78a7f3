/*
 * Result-entry creator whose objects entries receive a CmdbObjects collection from
 * CmdbObjectFactory.createHashMapObjects through the two-argument entry constructor. Links entries
 * are built the same way as in the array-list creator.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.resultentry.impl;

import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbLinkModifiableResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbObjectModifiableResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbResultEntryCreator;

class CmdbResultEntryCreatorHashMapImpl implements CmdbResultEntryCreator {

    public CmdbObjectModifiableResultEntry createObjectsEntry(PatternElementNumber elementNumber)
    {
        // The collection is requested on each call and handed to the entry before any objects are
        // added to it.
        CmdbObjects cmdbObjects = CmdbObjectFactory.createHashMapObjects();
        return new CmdbObjectModifiableResultEntryImpl(elementNumber, cmdbObjects);
    }

    /**
     * There is no hash-map variant for links; the same three numbers go straight to
     * CmdbLinkModifiableResultEntryImpl.
     */
    public CmdbLinkModifiableResultEntry createLinksEntry(PatternElementNumber elementNumber, PatternElementNumber end1Number, PatternElementNumber end2Number)
    {
        return new CmdbLinkModifiableResultEntryImpl(elementNumber,end1Number,end2Number);
    }
}
