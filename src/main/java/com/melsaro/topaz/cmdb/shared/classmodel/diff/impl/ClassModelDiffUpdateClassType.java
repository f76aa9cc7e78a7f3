/*
 * Replays a class type change: accept passes the class held by the base class to the subscriber,
 * and getDescription gives the diff's name with one class label and value pair.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;

/**
 * Diff recording that the type of a class changed; it carries the class after the change.
 */
class ClassModelDiffUpdateClassType extends AbstractClassModelClassDiff {

	ClassModelDiffUpdateClassType(CmdbClass cmdbClass) {
		super(cmdbClass);
	}

	public void accept(ClassModelDiffSubscriber classModelDiffSubscriber) {
		// This diff keeps no copy of the old type; only the class after the change is passed on.
		classModelDiffSubscriber.updateClassType(getCmdbClass());
	}

	protected Object[] getDescription() {
		return new Object[] {"Update Class Type", "Class", getCmdbClass()};
	}
}
