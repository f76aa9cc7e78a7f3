/*
 * Passes the fixed title to its base and, on accept, reports the entry and its list to the
 * subscriber's updateRemoveFromList.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.CmdbList;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.CmdbListEntry;

/**
 * Diff recording that an entry was removed from a list type definition.
 */
class ClassModelDiffRemoveListEntry extends AbstractClassModelListEntryDiff {

	ClassModelDiffRemoveListEntry(CmdbListEntry listEntry, CmdbList cmdbList) {
		super("Remove List Entry", listEntry, cmdbList);
	}

	public void accept(ClassModelDiffSubscriber classModelDiffSubscriber) {
		// The constructor takes the entry first, but the subscriber receives the list first.
		classModelDiffSubscriber.updateRemoveFromList(getCmdbList(), getListEntry());
	}
}
