/*
 * Carries the added class and passes it to the subscriber's addClass on accept; its description
 * makes two such diffs equal when their classes are equal.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;

/**
 * Diff recording that a class was added to the class model.
 */
class ClassModelDiffAddClass extends AbstractClassModelClassDiff {

	ClassModelDiffAddClass(CmdbClass cmdbClass) {
		super(cmdbClass);
	}

	public void accept(ClassModelDiffSubscriber classModelDiffSubscriber) {
		classModelDiffSubscriber.addClass(getCmdbClass());
	}

	protected Object[] getDescription() {
		return new Object[] {"Add Class", "Class", getCmdbClass()};
	}
}
