/*
 * Holds a fixed title from the subclass and the valid link that was added or removed, checked for
 * null once in the constructor. Its description yields text such as "Add Valid Link: Valid Link
 * [v]." and makes two diffs equal when their classes match and their links are equal.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLink;

/**
 * Base for diffs that add a valid link to the class model or remove one from it.
 */
abstract class AbstractClassModelValidLinkDiff extends AbstractClassModelDiff {

	private String _title;
	private CmdbValidLink _validLink;

	/**
	 * The setter throws IllegalArgumentException on null, so getValidLink never returns null.
	 */
	AbstractClassModelValidLinkDiff(String title, CmdbValidLink validLink) {
		_title = title;
		setValidLink(validLink);
	}

	protected Object[] getDescription() {
		return new Object[] {_title, "Valid Link", getValidLink()};
	}

	protected CmdbValidLink getValidLink() {
		return _validLink;
	}

	private void setValidLink(CmdbValidLink validLink) {
		if (validLink == null) {
			throw new IllegalArgumentException("validLink was null");
		}
		_validLink = validLink;
	}
}
