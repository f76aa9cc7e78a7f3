/*
 * Stores one pattern element's matched objects in a CmdbObjects collection and answers size,
 * membership and equality from it. Both constructors go through setResultObjects, which refuses
 * null, so the other methods use the collection without checking it. Cloning starts from the base
 * class's shallow copy and then swaps in a fresh collection filled by copyObjects. Adding to the
 * clone's collection therefore leaves the original unchanged.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.resultentry.impl;

import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbObjectResultEntry;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * Holds the objects matched for one pattern element. The object collection is never null.
 */
class CmdbObjectResultEntryImpl extends AbstractResultEntry implements
		CmdbObjectResultEntry, Cloneable {
	private CmdbObjects _resultObjects;

	CmdbObjectResultEntryImpl(PatternElementNumber elementNumber) {
		// Passes null so that the other constructor creates the empty collection.
		this(elementNumber, null);
	}

	/**
	 * A null objects argument is replaced by an empty collection.
	 */
	CmdbObjectResultEntryImpl(PatternElementNumber elementNumber, CmdbObjects objects) {
		super(elementNumber);
		if (objects == null) {
			setResultObjects(CmdbObjectFactory.createObjects());
		} else {
			// The given collection is stored as it is, not copied, so the caller and the entry
			// share it.
			setResultObjects(objects);
		}
	}

	public CmdbObjects getObjects() {
		return getResultObjects();
	}

	public boolean contains(CmdbObjectID objectID) {
		return getResultObjects().contains(objectID);
	}

	/**
	 * The clone gets its own objects collection; the objects themselves are shared.
	 */
	public Object clone() throws CloneNotSupportedException {
		CmdbObjectResultEntryImpl clonedEntry = (CmdbObjectResultEntryImpl) super.clone();
		clonedEntry.setResultObjects(copyObjects());
		return clonedEntry;
	}

	/**
	 * Any CmdbObjectResultEntry can be equal: the element's int number and the objects count.
	 */
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof CmdbObjectResultEntry)) {
			return false;
		}
		CmdbObjectResultEntry other = (CmdbObjectResultEntry) obj;

		// Compares the int numbers rather than the element number objects, so element numbers of
		// different classes with the same number still match.
		if (getElementNumber().getNumber() != other.getElementNumber().getNumber()) {
			return false;
		}

		return getObjects().equals(other.getObjects());
	}

	public int hashCode() {
		// Example: element number 2 with an objects hash of 10 gives 2*29 + 10*29 = 348.
		int hashCode = 0;
		hashCode += getElementNumber().getNumber() * 29;
		hashCode += getObjects().hashCode() * 29;
		return hashCode;
	}

	public int size() {
		return getResultObjects().size();
	}

	private CmdbObjects copyObjects() {
		CmdbObjects objects = CmdbObjectFactory.createObjects();
		ReadOnlyIterator iter = getResultObjects().getObjectsIterator();
		while (iter.hasNext()) {
			CmdbObject object = (CmdbObject) iter.next();
			objects.add(object);
		}
		return objects;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		// Fills in the size that the base prefix leaves open, then writes one line per object.
		sb.append(super.toString()).append(size()).append("\n");

		ReadOnlyIterator iter = getObjects().getObjectsIterator();
		while (iter.hasNext()) {
			sb.append(iter.next().toString()).append("\n");
		}
		return sb.toString();
	}

	protected CmdbObjects getResultObjects() {
		return _resultObjects;
	}

	protected void setResultObjects(CmdbObjects resultObjects) {
		if (resultObjects == null) {
			throw new IllegalArgumentException("Result Objects was null.");
		}
		_resultObjects = resultObjects;
	}
}
