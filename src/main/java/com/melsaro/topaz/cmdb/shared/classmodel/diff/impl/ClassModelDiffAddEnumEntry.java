/*
 * Passes the fixed title to its base and, on accept, reports the entry and its enum to the
 * subscriber's updateAddToEnum.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.CmdbEnum;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.CmdbEnumEntry;

/**
 * Diff recording that an entry was added to an enum type definition.
 */
class ClassModelDiffAddEnumEntry extends AbstractClassModelEnumEntryDiff {

	ClassModelDiffAddEnumEntry(CmdbEnumEntry enumEntry, CmdbEnum cmdbEnum) {
		super("Add Enum Entry", enumEntry, cmdbEnum);
	}

	public void accept(ClassModelDiffSubscriber classModelDiffSubscriber) {
		// The constructor takes the entry first, but the subscriber receives the enum first.
		classModelDiffSubscriber.updateAddToEnum(getCmdbEnum(), getEnumEntry());
	}
}
