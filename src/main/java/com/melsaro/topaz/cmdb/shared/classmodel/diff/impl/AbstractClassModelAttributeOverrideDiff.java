/*
 * Stores the class and the attribute override that add and remove override diffs hand to their
 * subscriber, and checks both once, in the constructor. The private setters are called only there,
 * so the parts never change after construction. This base gives no description, so each subclass
 * supplies its own.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverride;

/**
 * Base for diffs that concern one attribute override (full or partial) of one class.
 */
abstract class AbstractClassModelAttributeOverrideDiff extends AbstractClassModelDiff {

	private CmdbClass _cmdbClass;
	private CmdbAttributeOverride _cmdbAttributeOverride;

	/**
	 * Both setters throw IllegalArgumentException on null, so the getters never return null.
	 */
	AbstractClassModelAttributeOverrideDiff(CmdbClass cmdbClass, CmdbAttributeOverride cmdbAttributeOverride) {
		// The class is checked first, so when both arguments are null the exception names
		// cmdbClass.
		setCmdbClass(cmdbClass);
		setCmdbAttributeOverride(cmdbAttributeOverride);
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

	protected CmdbAttributeOverride getCmdbAttributeOverride() {
		return _cmdbAttributeOverride;
	}

	private void setCmdbAttributeOverride(CmdbAttributeOverride cmdbAttributeOverride) {
		if (cmdbAttributeOverride == null) {
			throw new IllegalArgumentException("cmdbAttributeOverride was null");
		}
		_cmdbAttributeOverride = cmdbAttributeOverride;
	}
}
