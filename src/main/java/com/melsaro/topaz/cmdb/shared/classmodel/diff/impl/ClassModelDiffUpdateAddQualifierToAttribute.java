/*
 * Passes its parts and a fixed title to AbstractClassModelAttributeQualifiersDiff, which rejects
 * null parts and null or empty qualifier sets. On accept it reports all four parts to the
 * subscriber's updateAttributeAddQualifiers.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;

/**
 * Diff recording qualifiers added to an attribute of a class. It carries the attribute after the
 * change, the attribute before it and the added qualifiers.
 */
class ClassModelDiffUpdateAddQualifierToAttribute extends AbstractClassModelAttributeQualifiersDiff {

	ClassModelDiffUpdateAddQualifierToAttribute(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute, CmdbAttribute oldAttribute, CmdbAttributeQualifiers newQualifiers) {
		// The name "newQualifiers" goes into the error text, e.g. "newQualifiers collection was
		// empty" for an empty set.
		super("Add Qualifiers To Attribute", cmdbClass, cmdbAttribute, oldAttribute, newQualifiers, "newQualifiers");
	}

	public void accept(ClassModelDiffSubscriber classModelDiffSubscriber) {
		classModelDiffSubscriber.updateAttributeAddQualifiers(getCmdbClass(), getCmdbAttribute(), getOldAttribute(), getQualifiers());
	}
}
