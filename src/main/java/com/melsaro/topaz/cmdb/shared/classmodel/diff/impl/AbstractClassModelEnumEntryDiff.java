/*
 * Holds a title, an enum entry and its enum for the add and remove enum entry diffs, with each
 * subclass passing a fixed title. The entry and the enum are checked once in the constructor and
 * never change, and getDescription exposes them to the base's toString, hashCode and equals.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.CmdbEnum;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.CmdbEnumEntry;

/**
 * Base for diffs that add an entry to an enum type definition or remove one from it.
 */
abstract class AbstractClassModelEnumEntryDiff extends AbstractClassModelDiff {

	private String _title;
	private CmdbEnumEntry _enumEntry;
	private CmdbEnum _cmdbEnum;

	/**
	 * Both setters throw IllegalArgumentException on null, so the getters never return null.
	 */
	AbstractClassModelEnumEntryDiff(String title, CmdbEnumEntry enumEntry, CmdbEnum cmdbEnum) {
		_title = title;
		setEnumEntry(enumEntry);
		setCmdbEnum(cmdbEnum);
	}

	protected Object[] getDescription() {
		// The entry comes before the enum, e.g. "Add Enum Entry: Entry [e] Enum [n]."; the title
		// is unchecked but skipped by hashCode.
		return new Object[] {_title, "Entry", getEnumEntry(), "Enum", getCmdbEnum()};
	}

	protected CmdbEnumEntry getEnumEntry() {
		return _enumEntry;
	}

	private void setEnumEntry(CmdbEnumEntry enumEntry) {
		if (enumEntry == null) {
			throw new IllegalArgumentException("enumEntry was null");
		}
		_enumEntry = enumEntry;
	}

	protected CmdbEnum getCmdbEnum() {
		return _cmdbEnum;
	}

	private void setCmdbEnum(CmdbEnum cmdbEnum) {
		if (cmdbEnum == null) {
			throw new IllegalArgumentException("cmdbEnum was null");
		}
		_cmdbEnum = cmdbEnum;
	}
}
