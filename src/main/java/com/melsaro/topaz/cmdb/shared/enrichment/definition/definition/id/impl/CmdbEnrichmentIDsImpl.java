/*
 * Memento list of enrichment IDs that accepts only non-null CmdbEnrichmentID elements and compares
 * by contents regardless of order. add and remove check each element before they delegate to
 * AbstractMementoList. toString prints the elements after a fixed label.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.id.impl;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.common.memento.impl.AbstractMementoList;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.id.CmdbEnrichmentID;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.id.CmdbEnrichmentIDs;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

class CmdbEnrichmentIDsImpl extends AbstractMementoList implements CmdbEnrichmentIDs {

   public CmdbEnrichmentIDsImpl() {
   }

    /**
     * Each element is preceded by a space. For example, IDs a and b give "Enrichment IDs:  a b",
     * with two spaces after the colon.
     */
    public String toString() {
        StringBuffer sf = new StringBuffer();
        sf.append("Enrichment IDs: ");
        ReadOnlyIterator iteriterActions = getElementsIterator();
        while (iteriterActions.hasNext())
            sf.append(' ' + iteriterActions.next().toString());

        return sf.toString();
    }

    /**
     * Two lists are equal when they have the same size and each contains every element of the
     * other. Order is ignored and duplicates are not counted, so [a, a, b] equals [a, b, b].
     */
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Any CmdbEnrichmentIDs implementation can compare equal, not only this class.
        if (!(obj instanceof CmdbEnrichmentIDs)) return false;
        CmdbEnrichmentIDs cmdbEnrichmentIDs = (CmdbEnrichmentIDs) obj;
        if (cmdbEnrichmentIDs.size() != size()) return false;
        ReadOnlyIterator iterIDs = getElementsIterator();
        while (iterIDs.hasNext()) {
            CmdbEnrichmentID cmdbEnrichmentID = (CmdbEnrichmentID) iterIDs.next();
            if (!cmdbEnrichmentIDs.contains(cmdbEnrichmentID)) return false;
        }
        iterIDs = cmdbEnrichmentIDs.getElementsIterator();
        while (iterIDs.hasNext()) {
            CmdbEnrichmentID cmdbEnrichmentID = (CmdbEnrichmentID) iterIDs.next();
            if (!contains(cmdbEnrichmentID)) return false;
        }

        return true;
    }

    /**
     * Null and beans that are not enrichment IDs are rejected with IllegalArgumentException before
     * the superclass stores anything.
     */
    public void add(CmdbBeanData cmdbEnrichmentID){
        if (cmdbEnrichmentID == null)
            throw new IllegalArgumentException("Attempt to append null to cmdbEnrichmentIDs");
        if (!(cmdbEnrichmentID instanceof CmdbEnrichmentID))
            throw new IllegalArgumentException("Attempt to append " + cmdbEnrichmentID.getClass() + " to cmdbEnrichmentIDs");
        super.add(cmdbEnrichmentID);
    }

    /**
     * Same checks as add. The boolean from the superclass removal is passed through unchanged.
     */
    public boolean remove(CmdbBeanData cmdbEnrichmentID){
        if (cmdbEnrichmentID == null)
            throw new IllegalArgumentException("Attempt to remove null from cmdbEnrichmentIDs");
        if (!(cmdbEnrichmentID instanceof CmdbEnrichmentID))
            throw new IllegalArgumentException("Attempt to remove " + cmdbEnrichmentID.getClass() + " from cmdbEnrichmentIDs");
        return super.remove(cmdbEnrichmentID);
    }



}
