/*
 * Builds a single pattern instance in which each element number maps to exactly one object or
 * exactly one link. An add creates a new one-item entry and throws IllegalArgumentException if the
 * number is already present. A remove drops the whole entry and throws IllegalArgumentException if
 * the number is absent.
 */
package com.melsaro.topaz.cmdb.server.tql.result.impl;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.tql.result.instance.PatternServerModifiableInstance;
import com.melsaro.topaz.cmdb.server.tql.result.resultentry.ModelLinkResultEntry;
import com.melsaro.topaz.cmdb.server.tql.result.resultentry.ModelObjectResultEntry;
import com.melsaro.topaz.cmdb.server.tql.result.resultentry.impl.ModelResultEntryFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

class PatternServerModifiableInstanceImpl extends PatternServerInstanceImpl
		implements PatternServerModifiableInstance {

	public void addObject(PatternElementNumber elementNumber, ModelObject object) {

		ModelObjectResultEntry modifiableResultEntry = null;
		// Because containsElementNumber is checked first, a second add for the same number fails
		// instead of appending to the existing entry.
		if (containsElementNumber(elementNumber)) {
			throw new IllegalArgumentException(elementNumber
					+ " elementNumber, already contains another object. In instance only one object is allowed in each result entry.");
		} else {
			modifiableResultEntry = ModelResultEntryFactory.createModelObjectResultEntry(elementNumber);
			modifiableResultEntry.add(object);
		}
		addObjectResultEntry(modifiableResultEntry);
	}

	public void addLink(PatternElementNumber elementNumber, ModelLink link) {
		ModelLinkResultEntry modifiableResultEntry = null;
		if (containsElementNumber(elementNumber)) {
			throw new IllegalArgumentException(elementNumber
					+ " elementNumber, already contains another link. In instance only one link is allowed in each result entry.");
		} else {
			// The link entry records the numbers of both end nodes, read from the links dictionary
			// for this link number.
			modifiableResultEntry = ModelResultEntryFactory.createModelLinkResultEntry(elementNumber, getLinksDictionary().getEnd1NumberOfLink(
					elementNumber), getLinksDictionary().getEnd2NumberOfLink(elementNumber));
			modifiableResultEntry.add(link);
		}
		addLinkResultEntry(modifiableResultEntry);
	}

	public void removeObject(PatternElementNumber elementNumber) {
		if (containsElementNumber(elementNumber)) {
			// Removes the entry itself from the object entry list, not just the object inside it.
			getObjectResultEntries().remove(getResultEntry(elementNumber));
		} else {
			throw new IllegalArgumentException(elementNumber
					+ " result entry couldn't be deleted since it doesn't exist.");
		}
	}

	public void removeLink(PatternElementNumber elementNumber) {
		if (containsElementNumber(elementNumber)) {
			// Removes the whole link entry from the link entry list, matching the way removeObject
			// works.
			getLinkResultEntries().remove(getResultEntry(elementNumber));
		} else {
			throw new IllegalArgumentException(elementNumber
					+ " result entry couldn't be deleted since it doesn't exist.");
		}
	}

	/**
	 * There is no duplicate check here; callers rely on the earlier containsElementNumber test.
	 */
	private void addObjectResultEntry(ModelObjectResultEntry modifiableResultEntry) {
		getObjectResultEntries().add(modifiableResultEntry);
	}

	private void addLinkResultEntry(ModelLinkResultEntry modifiableResultEntry) {
		getLinkResultEntries().add(modifiableResultEntry);
	}

}
