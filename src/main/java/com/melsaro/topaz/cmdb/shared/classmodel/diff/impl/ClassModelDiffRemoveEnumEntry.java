/*
 * Passes the fixed title to its base and, on accept, reports the entry and its enum to the
 * subscriber's updateRemoveFromEnum.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.CmdbEnum;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.CmdbEnumEntry;

/**
 * Diff recording that an entry was removed from an enum type definition.
 */
class ClassModelDiffRemoveEnumEntry extends AbstractClassModelEnumEntryDiff {

	ClassModelDiffRemoveEnumEntry(CmdbEnumEntry enumEntry, CmdbEnum cmdbEnum) {
		super("Remove Enum Entry", enumEntry, cmdbEnum);
	}

	public void accept(ClassModelDiffSubscriber classModelDiffSubscriber) {
		// The constructor takes the entry first, but the subscriber receives the enum first.
		classModelDiffSubscriber.updateRemoveFromEnum(getCmdbEnum(), getEnumEntry());
	}
}
