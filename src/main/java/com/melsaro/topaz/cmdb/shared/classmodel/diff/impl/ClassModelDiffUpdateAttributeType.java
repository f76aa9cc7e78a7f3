/*
 * Replays an attribute type change by passing the class and the attribute held by the base class
 * to the subscriber's type callback. getDescription lists the diff's name, then the class and the
 * attribute.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;

/**
 * Diff recording that the type of an attribute changed; it carries the attribute with its new
 * type.
 */
class ClassModelDiffUpdateAttributeType extends AbstractClassModelAttributeDiff {

	ClassModelDiffUpdateAttributeType(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute) {
		super(cmdbClass, cmdbAttribute);
	}

	public void accept(ClassModelDiffSubscriber classModelDiffSubscriber) {
		classModelDiffSubscriber.updateAttributeType(getCmdbClass(), getCmdbAttribute());
	}

	protected Object[] getDescription() {
		// The layout is the diff's name followed by label and value pairs, matching the other
		// attribute diffs.
		return new Object[] {"Update Attribute Type", "Class", getCmdbClass(), "Attribute", getCmdbAttribute()};
	}
}
