/*
 * Replays an attribute rename by passing the class and the attribute held by the base class to the
 * subscriber's name callback. getDescription lists the diff's name, then the class and the
 * attribute.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;

/**
 * Diff recording that the name of an attribute changed; it carries the attribute after the change.
 */
class ClassModelDiffUpdateAttributeName extends AbstractClassModelAttributeDiff {

	ClassModelDiffUpdateAttributeName(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute) {
		super(cmdbClass, cmdbAttribute);
	}

	public void accept(ClassModelDiffSubscriber classModelDiffSubscriber) {
		// Only the attribute after the change is passed, and this diff stores no copy of the old
		// name.
		classModelDiffSubscriber.updateAttributeName(getCmdbClass(), getCmdbAttribute());
	}

	protected Object[] getDescription() {
		return new Object[] {"Update Attribute Name", "Class", getCmdbClass(), "Attribute", getCmdbAttribute()};
	}
}
