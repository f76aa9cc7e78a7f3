/*
 * Base for diffs that name one method of one class: the constructor stores both through private
 * setters, and subclasses read them back through the protected getters when they dispatch, print,
 * hash and compare.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.CmdbMethod;

abstract class AbstractClassModelMethodDiff extends AbstractClassModelDiff {

	private CmdbClass _cmdbClass;
	private CmdbMethod _cmdbMethod;

	/**
	 * Both values are checked here, so a built instance never holds a null class or a null method.
	 */
	AbstractClassModelMethodDiff(CmdbClass cmdbClass, CmdbMethod cmdbMethod) {
		setCmdbClass(cmdbClass);
		setCmdbMethod(cmdbMethod);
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

	protected CmdbMethod getCmdbMethod() {
		return _cmdbMethod;
	}

	private void setCmdbMethod(CmdbMethod cmdbMethod) {
		if (cmdbMethod == null) {
			throw new IllegalArgumentException("cmdbMethod was null");
		}
		_cmdbMethod = cmdbMethod;
	}

}
