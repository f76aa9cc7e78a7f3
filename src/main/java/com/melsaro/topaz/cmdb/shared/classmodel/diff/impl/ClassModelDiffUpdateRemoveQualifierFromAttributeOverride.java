/*
 * Records qualifiers removed from a full attribute override and replays the change to a
 * subscriber. Unlike the attribute variant, no earlier version of the override is kept; only the
 * class, the override and the removed qualifiers reach the subscriber.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverride;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;

/**
 * Diff recording qualifiers removed from a full attribute override of a class; the removed
 * qualifiers travel with the diff.
 */
class ClassModelDiffUpdateRemoveQualifierFromAttributeOverride extends AbstractClassModelAttributeOverrideQualifiersDiff {

	ClassModelDiffUpdateRemoveQualifierFromAttributeOverride(CmdbClass cmdbClass, CmdbAttributeOverride cmdbAttributeOverride, CmdbAttributeQualifiers oldQualifiers) {
		// The qualifiers given here are the removed ones, so they go in under the field name
		// "oldQualifiers", against "newQualifiers" in the matching add diff.
		super("Remove Qualifiers From Attribute Override", cmdbClass, cmdbAttributeOverride, oldQualifiers, "oldQualifiers");
	}

	public void accept(ClassModelDiffSubscriber classModelDiffSubscriber) {
		// This is the counterpart of the override add diff's callback, with the same three
		// arguments.
		classModelDiffSubscriber.updateAttributeOverrideRemoveQualifiers(getCmdbClass(), getCmdbAttributeOverride(), getQualifiers());
	}
}
