/*
 * Carries a class and the attribute removed from it, and calls removeAttribute on the subscriber
 * with both. Its description differs from the add attribute diff only in the title, and equals
 * tells the two apart by class.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;

/**
 * Diff recording that an attribute was removed from a class; it carries the removed attribute.
 */
class ClassModelDiffRemoveAttribute extends AbstractClassModelAttributeDiff {

	ClassModelDiffRemoveAttribute(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute) {
		super(cmdbClass, cmdbAttribute);
	}

	public void accept(ClassModelDiffSubscriber classModelDiffSubscriber) {
		classModelDiffSubscriber.removeAttribute(getCmdbClass(), getCmdbAttribute());
	}

	protected Object[] getDescription() {
		return new Object[] {"Remove Attribute", "Class", getCmdbClass(), "Attribute", getCmdbAttribute()};
	}
}
