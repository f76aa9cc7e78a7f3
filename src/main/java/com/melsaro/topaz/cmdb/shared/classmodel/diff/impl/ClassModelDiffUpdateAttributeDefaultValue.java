/*
 * Records a changed attribute default value. The diff holds only the class and the attribute, and
 * accept passes both to the subscriber, so the new value is read from the attribute object itself.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;

/**
 * Diff recording that the default value of an attribute declared by the class changed.
 */
class ClassModelDiffUpdateAttributeDefaultValue extends AbstractClassModelAttributeDiff {

	ClassModelDiffUpdateAttributeDefaultValue(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute) {
		super(cmdbClass, cmdbAttribute);
	}

	public void accept(ClassModelDiffSubscriber classModelDiffSubscriber) {
		classModelDiffSubscriber.updateAttributeDefaultValue(getCmdbClass(), getCmdbAttribute());
	}

	protected Object[] getDescription() {
		// The array is the diff's name followed by label and value pairs, here one for the class
		// and one for the attribute.
		return new Object[] {"Update Attribute Default Value", "Class", getCmdbClass(), "Attribute", getCmdbAttribute()};
	}
}
