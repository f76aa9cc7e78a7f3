/*
 * Carries the removed class and hands it to the subscriber's removeClass; an add and a remove of
 * the same class are unequal because equals first compares their classes.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;

/**
 * Diff recording that a class was removed from the class model.
 */
class ClassModelDiffRemoveClass extends AbstractClassModelClassDiff {

	ClassModelDiffRemoveClass(CmdbClass cmdbClass) {
		super(cmdbClass);
	}

	public void accept(ClassModelDiffSubscriber classModelDiffSubscriber) {
		classModelDiffSubscriber.removeClass(getCmdbClass());
	}

	protected Object[] getDescription() {
		return new Object[] {"Remove Class", "Class", getCmdbClass()};
	}
}
