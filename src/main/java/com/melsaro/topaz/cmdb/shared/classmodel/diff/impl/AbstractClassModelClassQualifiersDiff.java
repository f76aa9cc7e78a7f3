/*
 * Adds a title and a non-empty set of class qualifiers to the class held by its base. It describes
 * itself through getDescription, so the base supplies toString, hashCode and equals.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbClassQualifiers;

/**
 * Base for diffs that add qualifiers to a class or remove them from it; the qualifiers travel with
 * the diff.
 */
abstract class AbstractClassModelClassQualifiersDiff extends AbstractClassModelClassDiff {

	private String _title;
	private CmdbClassQualifiers _qualifiers;

	/**
	 * Rejects null and empty qualifiers, naming them qualifiersName in the exception.
	 */
	AbstractClassModelClassQualifiersDiff(String title, CmdbClass cmdbClass, CmdbClassQualifiers qualifiers, String qualifiersName) {
		super(cmdbClass);
		_title = title;
		// Runs after super, so a null class is reported before null or empty qualifiers; the
		// subclass's qualifiersName goes into the message.
		if (qualifiers == null) {
			throw new IllegalArgumentException(qualifiersName + " was null");
		}
		if (qualifiers.getSize() == 0) {
			throw new IllegalArgumentException(qualifiersName + " collection was empty");
		}
		_qualifiers = qualifiers;
	}

	protected Object[] getDescription() {
		return new Object[] {_title, "Class", getCmdbClass(), "Qualifiers", getQualifiers()};
	}

	protected CmdbClassQualifiers getQualifiers() {
		return _qualifiers;
	}
}
