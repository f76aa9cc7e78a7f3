/*
 * Replays a changed default value of an attribute override. The diff holds the class and the
 * override, accept passes both to the subscriber's override default value callback, and
 * getDescription lists them after the diff's name.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverride;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;

/**
 * Diff recording that the default value of an attribute override changed; it carries the override
 * with its new default value.
 */
class ClassModelDiffUpdateAttributeOverrideDefaultValue extends AbstractClassModelAttributeOverrideDiff {

	ClassModelDiffUpdateAttributeOverrideDefaultValue(CmdbClass cmdbClass, CmdbAttributeOverride cmdbAttributeOverride) {
		super(cmdbClass, cmdbAttributeOverride);
	}

	public void accept(ClassModelDiffSubscriber classModelDiffSubscriber) {
		classModelDiffSubscriber.updateAttributeOverrideDefaultValue(getCmdbClass(), getCmdbAttributeOverride());
	}

	protected Object[] getDescription() {
		// The override appears under the "Attribute" label, the same label the plain attribute
		// diffs use, so printed forms of the two kinds look alike apart from the diff's name.
		return new Object[] {"Update Attribute Override Default Value", "Class", getCmdbClass(), "Attribute", getCmdbAttributeOverride()};
	}
}
