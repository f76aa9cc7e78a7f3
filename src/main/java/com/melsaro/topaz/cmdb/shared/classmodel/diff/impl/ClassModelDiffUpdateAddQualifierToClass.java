/*
 * Records qualifiers added to a class and replays the change by passing the class and the stored
 * qualifiers to the subscriber's add-qualifiers callback.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbClassQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;

/**
 * Diff recording qualifiers added to a class; the added qualifiers travel with the diff.
 */
class ClassModelDiffUpdateAddQualifierToClass extends AbstractClassModelClassQualifiersDiff {

	ClassModelDiffUpdateAddQualifierToClass(CmdbClass cmdbClass, CmdbClassQualifiers newQualifiers) {
		// The stored qualifiers are the added ones, so the field name given with them is
		// "newQualifiers".
		super("Add Qualifiers To Class", cmdbClass, newQualifiers, "newQualifiers");
	}

	public void accept(ClassModelDiffSubscriber classModelDiffSubscriber) {
		classModelDiffSubscriber.updateClassAddQualifiers(getCmdbClass(), getQualifiers());
	}
}
