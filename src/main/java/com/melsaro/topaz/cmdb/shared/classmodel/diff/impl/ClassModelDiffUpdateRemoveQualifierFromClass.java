/*
 * Records qualifiers removed from a class and replays the change by passing the class and the
 * stored qualifiers to the subscriber's remove-qualifiers callback.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbClassQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;

/**
 * Diff recording qualifiers removed from a class; the removed qualifiers travel with the diff.
 */
class ClassModelDiffUpdateRemoveQualifierFromClass extends AbstractClassModelClassQualifiersDiff {

	ClassModelDiffUpdateRemoveQualifierFromClass(CmdbClass cmdbClass, CmdbClassQualifiers oldQualifiers) {
		// The stored qualifiers are the removed ones, so the field name given with them is
		// "oldQualifiers", against "newQualifiers" in the add diff.
		super("Remove Qualifiers From Class", cmdbClass, oldQualifiers, "oldQualifiers");
	}

	public void accept(ClassModelDiffSubscriber classModelDiffSubscriber) {
		classModelDiffSubscriber.updateClassRemoveQualifiers(getCmdbClass(), getQualifiers());
	}
}
