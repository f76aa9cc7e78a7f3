package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.CmdbEnum;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.CmdbEnumEntry;

/**
 * Diff recording that an entry was added to an enum type definition.
 */
class ClassModelDiffAddEnumEntry extends AbstractClassModelDiff {

	private CmdbEnumEntry _enumEntry;
	private CmdbEnum _cmdbEnum;

	ClassModelDiffAddEnumEntry(CmdbEnumEntry enumEntry, CmdbEnum cmdbEnum) {
		setEnumEntry(enumEntry);
		setCmdbEnum(cmdbEnum);
	}

	public void accept(ClassModelDiffSubscriber classModelDiffSubscriber) {
		classModelDiffSubscriber.updateAddToEnum(getCmdbEnum(), getEnumEntry());
	}

	public String toString() {
		return new StringBuffer()
			.append("Add Enum Entry: ")
			.append("Entry [")
			.append(getEnumEntry())
			.append("] ")
			.append("Enum [")
			.append(getCmdbEnum())
			.append("].")
			.toString();
	}

	/**
	 * Uses the same fields equals compares, plus the type name, so diffs of different kinds on
	 * the same elements usually hash differently.
	 */
	public int hashCode() {
		return (getEnumEntry().hashCode()*19) + (getCmdbEnum().hashCode()*19) + ("ClassModelDiffAddEnumEntry".hashCode()*19);
	}

	public boolean equals(Object obj) {
		if (super.equals(obj)) return true;
		if (obj == null) return false;
		if (!(obj instanceof ClassModelDiffAddEnumEntry)) return false;
		ClassModelDiffAddEnumEntry other = (ClassModelDiffAddEnumEntry) obj;
		if (!getEnumEntry().equals(other.getEnumEntry())) return false;
		if (!getCmdbEnum().equals(other.getCmdbEnum())) return false;
		return true;
	}

	private CmdbEnumEntry getEnumEntry() {
		return _enumEntry;
	}

	private void setEnumEntry(CmdbEnumEntry enumEntry) {
		if (enumEntry == null) {
			throw new IllegalArgumentException("enumEntry was null");
		}
		_enumEntry = enumEntry;
	}

	private CmdbEnum getCmdbEnum() {
		return _cmdbEnum;
	}

	private void setCmdbEnum(CmdbEnum cmdbEnum) {
		if (cmdbEnum == null) {
			throw new IllegalArgumentException("cmdbEnum was null");
		}
		_cmdbEnum = cmdbEnum;
	}
}
