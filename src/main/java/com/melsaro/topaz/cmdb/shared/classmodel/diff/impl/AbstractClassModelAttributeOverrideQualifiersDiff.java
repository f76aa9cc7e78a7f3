/*
 * Adds a title and a qualifier set to the class and override held by its base. The qualifiers pass
 * the same check used by attribute qualifier diffs, so this diff never carries an empty set. Its
 * getDescription feeds the base's toString, hashCode and equals.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverride;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifiers;

/**
 * Base for diffs that add qualifiers to a full attribute override of a class or remove them from
 * it; the qualifiers travel with the diff.
 */
abstract class AbstractClassModelAttributeOverrideQualifiersDiff extends AbstractClassModelAttributeOverrideDiff {

	private String _title;
	private CmdbAttributeQualifiers _qualifiers;

	/**
	 * Rejects null and empty qualifiers, naming them qualifiersName in the exception.
	 */
	AbstractClassModelAttributeOverrideQualifiersDiff(String title, CmdbClass cmdbClass, CmdbAttributeOverride cmdbAttributeOverride,
			CmdbAttributeQualifiers qualifiers, String qualifiersName) {
		super(cmdbClass, cmdbAttributeOverride);
		// The title is not checked; it sits at index 0 of the description, which hashCode skips.
		_title = title;
		_qualifiers = AbstractClassModelAttributeQualifiersDiff.checkQualifiers(qualifiers, qualifiersName);
	}

	protected Object[] getDescription() {
		return new Object[] {_title, "Class", getCmdbClass(), "Attribute", getCmdbAttributeOverride(), "Qualifiers", getQualifiers()};
	}

	protected CmdbAttributeQualifiers getQualifiers() {
		return _qualifiers;
	}
}
