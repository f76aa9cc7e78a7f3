/*
 * Carries a class and the override removed from it, and hands both to removeAttributeOverride on
 * accept.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverride;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;

/**
 * Diff recording that a full attribute override was removed from a class.
 */
class ClassModelDiffRemoveAttributeOverride extends AbstractClassModelAttributeOverrideDiff {

	ClassModelDiffRemoveAttributeOverride(CmdbClass cmdbClass, CmdbAttributeOverride cmdbAttributeOverride) {
		super(cmdbClass, cmdbAttributeOverride);
	}

	public void accept(ClassModelDiffSubscriber classModelDiffSubscriber) {
		classModelDiffSubscriber.removeAttributeOverride(getCmdbClass(), getCmdbAttributeOverride());
	}

	protected Object[] getDescription() {
		// Apart from the title, the description matches the add override diff; hashCode still
		// differs through the class name, and equals through the class check.
		return new Object[] {"Remove Attribute Override", "Class", getCmdbClass(), "Attribute", getCmdbAttributeOverride()};
	}
}
