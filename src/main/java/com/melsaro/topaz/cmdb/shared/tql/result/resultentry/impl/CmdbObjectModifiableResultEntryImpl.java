/*
 * Mutable object result entry that writes straight into the object set inherited from
 * CmdbObjectResultEntryImpl through getResultObjects. It can start empty, from a given object set,
 * or as a copy of another entry. Bulk additions run through add(CmdbObject), so an override of
 * that method also governs them.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.resultentry.impl;

import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbObjectModifiableResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbObjectResultEntry;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

class CmdbObjectModifiableResultEntryImpl extends
		CmdbObjectResultEntryImpl implements CmdbObjectModifiableResultEntry {
	CmdbObjectModifiableResultEntryImpl(PatternElementNumber elementNumber) {
		super(elementNumber);
	}

	CmdbObjectModifiableResultEntryImpl(PatternElementNumber elementNumber,
			CmdbObjects cmdbObjects) {
		super(elementNumber, cmdbObjects);
	}

    /**
     * Copies another entry by cloning it and taking the clone's objects; the base must be a
     * CmdbObjectResultEntryImpl or the cast throws ClassCastException.
     */
    CmdbObjectModifiableResultEntryImpl(CmdbObjectResultEntry baseResultEntry) throws CloneNotSupportedException {
		super(baseResultEntry.getElementNumber(),
				((CmdbObjectResultEntry) ((CmdbObjectResultEntryImpl) baseResultEntry).clone())
						.getObjects());
	}

	public void add(CmdbObject object) {
		getResultObjects().add(object);
	}

	/**
	 * Iterates the given set and calls add(CmdbObject) for each element; an empty set leaves the
	 * entry unchanged.
	 */
	public void add(CmdbObjects objects) {
		ReadOnlyIterator iter = objects.getObjectsIterator();
		while (iter.hasNext()) {
			CmdbObject object = (CmdbObject) iter.next();
			add(object);
		}
	}

	/**
	 * Removes only IDs that contains reports, so an absent ID is a no-op here.
	 */
	public void remove(CmdbObjectID objectID) {
		if (contains(objectID)) {
			getResultObjects().remove(objectID);
		}
	}

	public void clearEntry() {
		getResultObjects().clear();
	}
}
