/*
 * Replays a class description change: accept passes the class held by the base class to the
 * subscriber, and getDescription gives the diff's name with one class label and value pair.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;

/**
 * Diff recording that the description of a class changed; it carries the class with its new
 * description.
 */
class ClassModelDiffUpdateClassDescription extends AbstractClassModelClassDiff {

	ClassModelDiffUpdateClassDescription(CmdbClass cmdbClass) {
		super(cmdbClass);
	}

	public void accept(ClassModelDiffSubscriber classModelDiffSubscriber) {
		// Only the class travels, so the subscriber reads the new description from it.
		classModelDiffSubscriber.updateClassDescription(getCmdbClass());
	}

	protected Object[] getDescription() {
		return new Object[] {"Update Class Description", "Class", getCmdbClass()};
	}
}
