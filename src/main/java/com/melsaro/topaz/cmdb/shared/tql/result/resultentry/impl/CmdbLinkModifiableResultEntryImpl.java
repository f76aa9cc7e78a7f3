/*
 * Mutable link result entry that writes straight into the link set inherited from
 * CmdbLinkResultEntryImpl through getResultLinks. It can start empty or as a copy of another
 * entry. Bulk additions run through the single-link add, so an override of add(CmdbLink) also
 * governs them.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.resultentry.impl;

import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbLinkModifiableResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbLinkResultEntry;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

class CmdbLinkModifiableResultEntryImpl extends CmdbLinkResultEntryImpl
		implements CmdbLinkModifiableResultEntry {
	CmdbLinkModifiableResultEntryImpl(PatternElementNumber elementNumber, PatternElementNumber end1Number,
			PatternElementNumber end2Number) {
		super(elementNumber, end1Number, end2Number);
	}
    /**
     * Copies another entry by cloning it, which gives this entry its own link set, so later
     * changes here leave the base's set alone; the link objects themselves are shared. The base
     * must be a CmdbLinkResultEntryImpl or the cast throws ClassCastException.
     */
    CmdbLinkModifiableResultEntryImpl(CmdbLinkResultEntry baseResultEntry) throws CloneNotSupportedException {
		super(baseResultEntry.getElementNumber(),
				((CmdbLinkResultEntry) ((CmdbLinkResultEntryImpl) baseResultEntry).clone()).getLinks(),
				baseResultEntry.getEnd1Number(), baseResultEntry.getEnd2Number());
	}

	public void add(CmdbLink link) {
		getResultLinks().add(link);
	}

	/**
	 * Iterates the given set and calls add(CmdbLink) for each element; an empty set leaves the
	 * entry unchanged.
	 */
	public void add(CmdbLinks links) {
		ReadOnlyIterator iter = links.getLinksIterator();
		while (iter.hasNext()) {
			CmdbLink link = (CmdbLink) iter.next();
			add(link);
		}
	}

	/**
	 * Removal happens only when contains reports the ID, so an absent ID is a no-op here whatever
	 * the link set's own remove would do.
	 */
	public void remove(CmdbLinkID linkID) {
		if (contains(linkID)) {
			getResultLinks().remove(linkID);
		}
	}

	public void clearEntry() {
		getResultLinks().clear();
	}
}
