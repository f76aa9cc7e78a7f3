/*
 * Replays a change in an attribute's value size by passing the class and the attribute held by the
 * base class to the subscriber's value size callback. getDescription lists the diff's name, then
 * the class and the attribute.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;

/**
 * Diff recording that the value size limit of an attribute changed; it carries the attribute with
 * its new size.
 */
class ClassModelDiffUpdateAttributeValueSize extends AbstractClassModelAttributeDiff {

	ClassModelDiffUpdateAttributeValueSize(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute) {
		super(cmdbClass, cmdbAttribute);
	}

	public void accept(ClassModelDiffSubscriber classModelDiffSubscriber) {
		classModelDiffSubscriber.updateAttributeValueSize(getCmdbClass(), getCmdbAttribute());
	}

	protected Object[] getDescription() {
		// The layout is the diff's name followed by label and value pairs, matching the other
		// attribute diffs.
		return new Object[] {"Update Attribute Value Size", "Class", getCmdbClass(), "Attribute", getCmdbAttribute()};
	}
}
