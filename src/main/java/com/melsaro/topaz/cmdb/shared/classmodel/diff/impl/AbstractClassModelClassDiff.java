/*
 * Stores the one class that add and remove class diffs hand to their subscriber; it is checked for
 * null once in the constructor and never changes afterwards, and subclasses give the description.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;

/**
 * Base for diffs that concern one class as a whole.
 */
abstract class AbstractClassModelClassDiff extends AbstractClassModelDiff {

	private CmdbClass _cmdbClass;

	/**
	 * The setter throws IllegalArgumentException on null, so getCmdbClass never returns null.
	 */
	AbstractClassModelClassDiff(CmdbClass cmdbClass) {
		setCmdbClass(cmdbClass);
	}

	protected CmdbClass getCmdbClass() {
		return _cmdbClass;
	}

	private void setCmdbClass(CmdbClass cmdbClass) {
		if (cmdbClass == null) {
			throw new IllegalArgumentException("cmdbClass was null");
		}
		_cmdbClass = cmdbClass;
	}
}
