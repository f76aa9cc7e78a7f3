/*
 * Replays an attribute description change: accept forwards the class and attribute held by the
 * base class to the subscriber's description callback, and getDescription builds the printable
 * form.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;

/**
 * Diff recording that the description of an attribute changed; it carries the attribute with its
 * new description.
 */
class ClassModelDiffUpdateAttributeDescription extends AbstractClassModelAttributeDiff {

	ClassModelDiffUpdateAttributeDescription(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute) {
		super(cmdbClass, cmdbAttribute);
	}

	public void accept(ClassModelDiffSubscriber classModelDiffSubscriber) {
		classModelDiffSubscriber.updateAttributeDescription(getCmdbClass(), getCmdbAttribute());
	}

	protected Object[] getDescription() {
		// The diff's name comes first, then label and value pairs for the class and the attribute,
		// the same layout as the other attribute diffs.
		return new Object[] {"Update Attribute Description", "Class", getCmdbClass(), "Attribute", getCmdbAttribute()};
	}
}
