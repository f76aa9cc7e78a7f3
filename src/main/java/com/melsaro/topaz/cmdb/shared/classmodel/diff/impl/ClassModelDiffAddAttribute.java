/*
 * Carries a class and the attribute added to it, and on accept calls the subscriber's addAttribute
 * with both.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;

/**
 * Diff recording that an attribute was added to a class.
 */
class ClassModelDiffAddAttribute extends AbstractClassModelAttributeDiff {

	ClassModelDiffAddAttribute(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute) {
		super(cmdbClass, cmdbAttribute);
	}

	public void accept(ClassModelDiffSubscriber classModelDiffSubscriber) {
		classModelDiffSubscriber.addAttribute(getCmdbClass(), getCmdbAttribute());
	}

	protected Object[] getDescription() {
		// Uses the same labels as the remove attribute diff; the title, and the class check in
		// equals, tell the two apart.
		return new Object[] {"Add Attribute", "Class", getCmdbClass(), "Attribute", getCmdbAttribute()};
	}
}
