/*
 * Carries a class and the override added to it, and hands both to the subscriber's
 * addAttributeOverride on accept.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverride;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;

/**
 * Diff recording that a full attribute override was added to a class.
 */
class ClassModelDiffAddAttributeOverride extends AbstractClassModelAttributeOverrideDiff {

	ClassModelDiffAddAttributeOverride(CmdbClass cmdbClass, CmdbAttributeOverride cmdbAttributeOverride) {
		super(cmdbClass, cmdbAttributeOverride);
	}

	public void accept(ClassModelDiffSubscriber classModelDiffSubscriber) {
		classModelDiffSubscriber.addAttributeOverride(getCmdbClass(), getCmdbAttributeOverride());
	}

	protected Object[] getDescription() {
		// The override is labelled "Attribute", so toString gives e.g. "Add Attribute Override:
		// Class [c] Attribute [o]." and equals compares class and override.
		return new Object[] {"Add Attribute Override", "Class", getCmdbClass(), "Attribute", getCmdbAttributeOverride()};
	}
}
