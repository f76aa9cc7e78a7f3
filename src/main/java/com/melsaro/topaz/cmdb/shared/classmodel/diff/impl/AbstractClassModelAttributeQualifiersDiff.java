/*
 * Adds two parts to the class and attribute of its base: the attribute as it was before the
 * change, and a non-empty qualifier set. The subclass passes the parameter name used in error
 * messages. Its getDescription puts all four parts into the array that drives toString, hashCode
 * and equals.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifiers;

/**
 * Base for diffs that add qualifiers to an attribute of a class or remove them from it. It carries
 * the attribute after the change, the attribute before it and the qualifiers.
 */
abstract class AbstractClassModelAttributeQualifiersDiff extends AbstractClassModelAttributeDiff {

	private String _title;
	private CmdbAttribute _oldAttribute;
	private CmdbAttributeQualifiers _qualifiers;

	AbstractClassModelAttributeQualifiersDiff(String title, CmdbClass cmdbClass, CmdbAttribute cmdbAttribute, CmdbAttribute oldAttribute,
			CmdbAttributeQualifiers qualifiers, String qualifiersName) {
		super(cmdbClass, cmdbAttribute);
		_title = title;
		// Runs after super, so a null class or attribute is reported before a null oldAttribute.
		if (oldAttribute == null) {
			throw new IllegalArgumentException("oldAttribute was null");
		}
		_oldAttribute = oldAttribute;
		_qualifiers = checkQualifiers(qualifiers, qualifiersName);
	}

	/**
	 * Rejects null and empty qualifiers, naming them qualifiersName in the exception, so a diff
	 * always carries at least one qualifier.
	 */
	static CmdbAttributeQualifiers checkQualifiers(CmdbAttributeQualifiers qualifiers, String qualifiersName) {
		if (qualifiers == null) {
			throw new IllegalArgumentException(qualifiersName + " was null");
		}
		if (qualifiers.getSize() == 0) {
			throw new IllegalArgumentException(qualifiersName + " collection was empty");
		}
		return qualifiers;
	}

	protected Object[] getDescription() {
		// The old attribute is one of the compared parts, so two diffs adding the same qualifiers
		// to the same attribute are unequal if their before states differ.
		return new Object[] {_title, "Class", getCmdbClass(), "Attribute", getCmdbAttribute(), "Old Attribute", getOldAttribute(), "Qualifiers", getQualifiers()};
	}

	protected CmdbAttribute getOldAttribute() {
		return _oldAttribute;
	}

	protected CmdbAttributeQualifiers getQualifiers() {
		return _qualifiers;
	}
}
