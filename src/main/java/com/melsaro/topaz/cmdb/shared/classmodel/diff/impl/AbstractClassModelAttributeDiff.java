/*
 * Stores the class and attribute that an attribute diff hands to its subscriber, and checks both
 * once, in the constructor. The setters are private and called only there, so the parts never
 * change after construction, and subclasses read them through the protected getters.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;

/**
 * Base for diffs that concern one attribute of one class.
 */
abstract class AbstractClassModelAttributeDiff extends AbstractClassModelDiff {

	private CmdbClass _cmdbClass;
	private CmdbAttribute _cmdbAttribute;

	/**
	 * Both setters throw IllegalArgumentException on null, so the getters never return null.
	 */
	AbstractClassModelAttributeDiff(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute) {
		// The class is checked before the attribute, so if both are null the message names
		// cmdbClass.
		setCmdbClass(cmdbClass);
		setCmdbAttribute(cmdbAttribute);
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

	protected CmdbAttribute getCmdbAttribute() {
		return _cmdbAttribute;
	}

	private void setCmdbAttribute(CmdbAttribute cmdbAttribute) {
		if (cmdbAttribute == null) {
			throw new IllegalArgumentException("cmdbAttribute was null");
		}
		_cmdbAttribute = cmdbAttribute;
	}
}
