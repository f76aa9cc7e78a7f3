/*
 * Passes the fixed title to its base and, on accept, reports the entry and its list to the
 * subscriber's updateAddToList.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.CmdbList;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.CmdbListEntry;

/**
 * Diff recording that an entry was added to a list type definition.
 */
class ClassModelDiffAddListEntry extends AbstractClassModelListEntryDiff {

	ClassModelDiffAddListEntry(CmdbListEntry listEntry, CmdbList cmdbList) {
		super("Add List Entry", listEntry, cmdbList);
	}

	public void accept(ClassModelDiffSubscriber classModelDiffSubscriber) {
		// The constructor takes the entry first, but the subscriber receives the list first.
		classModelDiffSubscriber.updateAddToList(getCmdbList(), getListEntry());
	}
}
