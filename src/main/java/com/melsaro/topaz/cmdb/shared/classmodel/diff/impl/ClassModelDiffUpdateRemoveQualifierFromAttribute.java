/*
 * Records qualifiers removed from an attribute and replays the change to the subscriber's
 * remove-qualifiers callback. Unlike the class and override qualifier diffs, it keeps the
 * attribute before the change as well as the one after it, and accept passes both on with the
 * removed qualifiers.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;

/**
 * Diff recording qualifiers removed from an attribute of a class. It carries the attribute after
 * the change, the attribute before it and the removed qualifiers.
 */
class ClassModelDiffUpdateRemoveQualifierFromAttribute extends AbstractClassModelAttributeQualifiersDiff {

	ClassModelDiffUpdateRemoveQualifierFromAttribute(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute, CmdbAttribute oldAttribute, CmdbAttributeQualifiers oldQualifiers) {
		// The removed qualifiers are stored under the field name "oldQualifiers". The old
		// attribute goes to the base class next to the new one.
		super("Remove Qualifiers From Attribute", cmdbClass, cmdbAttribute, oldAttribute, oldQualifiers, "oldQualifiers");
	}

	public void accept(ClassModelDiffSubscriber classModelDiffSubscriber) {
		// Arguments go in the order class, attribute after the change, attribute before it, and
		// then the removed qualifiers.
		classModelDiffSubscriber.updateAttributeRemoveQualifiers(getCmdbClass(), getCmdbAttribute(), getOldAttribute(), getQualifiers());
	}
}
