/*
 * Holds a title, a list entry and its list for the add and remove list entry diffs, with each
 * subclass passing a fixed title. The entry and the list are checked once in the constructor and
 * never change afterwards, and getDescription lets the base derive toString, hashCode and equals.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.CmdbList;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.CmdbListEntry;

/**
 * Base for diffs that add an entry to a list type definition or remove one from it.
 */
abstract class AbstractClassModelListEntryDiff extends AbstractClassModelDiff {

	private String _title;
	private CmdbListEntry _listEntry;
	private CmdbList _cmdbList;

	/**
	 * Both setters throw IllegalArgumentException on null, so the getters never return null.
	 */
	AbstractClassModelListEntryDiff(String title, CmdbListEntry listEntry, CmdbList cmdbList) {
		_title = title;
		setListEntry(listEntry);
		setCmdbList(cmdbList);
	}

	protected Object[] getDescription() {
		// The entry comes before the list, e.g. "Add List Entry: Entry [e] List [l]."; the title
		// is unchecked but skipped by hashCode.
		return new Object[] {_title, "Entry", getListEntry(), "List", getCmdbList()};
	}

	protected CmdbListEntry getListEntry() {
		return _listEntry;
	}

	private void setListEntry(CmdbListEntry listEntry) {
		if (listEntry == null) {
			throw new IllegalArgumentException("listEntry was null");
		}
		_listEntry = listEntry;
	}

	protected CmdbList getCmdbList() {
		return _cmdbList;
	}

	private void setCmdbList(CmdbList cmdbList) {
		if (cmdbList == null) {
			throw new IllegalArgumentException("cmdbList was null");
		}
		_cmdbList = cmdbList;
	}
}
