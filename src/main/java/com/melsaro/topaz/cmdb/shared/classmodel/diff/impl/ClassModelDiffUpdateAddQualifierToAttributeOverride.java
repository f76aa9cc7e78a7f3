/*
 * Records qualifiers added to a full attribute override and replays that change to a subscriber.
 * The constructor hands a label, the class, the override, the qualifiers and a field name to the
 * base class, and accept reads them back through the base class getters.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverride;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;

/**
 * Diff recording qualifiers added to a full attribute override of a class; the added qualifiers
 * travel with the diff.
 */
class ClassModelDiffUpdateAddQualifierToAttributeOverride extends AbstractClassModelAttributeOverrideQualifiersDiff {

	ClassModelDiffUpdateAddQualifierToAttributeOverride(CmdbClass cmdbClass, CmdbAttributeOverride cmdbAttributeOverride, CmdbAttributeQualifiers newQualifiers) {
		// The qualifiers given here are the added ones, so they go in under the field name
		// "newQualifiers", against "oldQualifiers" in the matching remove diff.
		super("Add Qualifiers To Attribute Override", cmdbClass, cmdbAttributeOverride, newQualifiers, "newQualifiers");
	}

	public void accept(ClassModelDiffSubscriber classModelDiffSubscriber) {
		// The subscriber decides what the change means, so one diff can drive any subscriber, an
		// updater tool among them.
		classModelDiffSubscriber.updateAttributeOverrideAddQualifiers(getCmdbClass(), getCmdbAttributeOverride(), getQualifiers());
	}
}
