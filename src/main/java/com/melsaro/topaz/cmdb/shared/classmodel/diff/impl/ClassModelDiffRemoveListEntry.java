package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.CmdbList;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.CmdbListEntry;

/**
 * Diff recording that an entry was removed from a list type definition.
 */
class ClassModelDiffRemoveListEntry extends AbstractClassModelDiff {

	private CmdbListEntry _listEntry;
	private CmdbList _cmdbList;

	ClassModelDiffRemoveListEntry(CmdbListEntry listEntry, CmdbList cmdbList) {
		setListEntry(listEntry);
		setCmdbList(cmdbList);
	}

	public void accept(ClassModelDiffSubscriber classModelDiffSubscriber) {
		classModelDiffSubscriber.updateRemoveFromList(getCmdbList(), getListEntry());
	}

	public String toString() {
		return new StringBuffer()
			.append("Remove List Entry: ")
			.append("Entry [")
			.append(getListEntry())
			.append("] ")
			.append("List [")
			.append(getCmdbList())
			.append("].")
			.toString();
	}

	/**
	 * Uses the same fields equals compares, plus the type name, so diffs of different kinds on
	 * the same elements usually hash differently.
	 */
	public int hashCode() {
		return (getListEntry().hashCode()*19) + (getCmdbList().hashCode()*19) + ("ClassModelDiffRemoveListEntry".hashCode()*19);
	}

	public boolean equals(Object obj) {
		if (super.equals(obj)) return true;
		if (obj == null) return false;
		if (!(obj instanceof ClassModelDiffRemoveListEntry)) return false;
		ClassModelDiffRemoveListEntry other = (ClassModelDiffRemoveListEntry) obj;
		if (!getListEntry().equals(other.getListEntry())) return false;
		if (!getCmdbList().equals(other.getCmdbList())) return false;
		return true;
	}

	private CmdbListEntry getListEntry() {
		return _listEntry;
	}

	private void setListEntry(CmdbListEntry listEntry) {
		if (listEntry == null) {
			throw new IllegalArgumentException("listEntry was null");
		}
		_listEntry = listEntry;
	}

	private CmdbList getCmdbList() {
		return _cmdbList;
	}

	private void setCmdbList(CmdbList cmdbList) {
		if (cmdbList == null) {
			throw new IllegalArgumentException("cmdbList was null");
		}
		_cmdbList = cmdbList;
	}
}
