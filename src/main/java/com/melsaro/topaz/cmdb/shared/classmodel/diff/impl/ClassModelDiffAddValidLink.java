package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLink;

/**
 * Diff recording that a valid link was added to the class model.
 */
class ClassModelDiffAddValidLink extends AbstractClassModelDiff {

	private CmdbValidLink _validLink;

	ClassModelDiffAddValidLink(CmdbValidLink validLink) {
		setValidLink(validLink);
	}

	public void accept(ClassModelDiffSubscriber classModelDiffSubscriber) {
		classModelDiffSubscriber.addValidLink(getValidLink());
	}

	public String toString() {
		return new StringBuffer()
			.append("Add Valid Link: ")
			.append("Valid Link [")
			.append(getValidLink())
			.append("].")
			.toString();
	}

	/**
	 * Uses the same fields equals compares, plus the type name, so diffs of different kinds on
	 * the same elements usually hash differently.
	 */
	public int hashCode() {
		return (getValidLink().hashCode()*19) + ("ClassModelDiffAddValidLink".hashCode()*19);
	}

	public boolean equals(Object obj) {
		if (super.equals(obj)) return true;
		if (obj == null) return false;
		if (!(obj instanceof ClassModelDiffAddValidLink)) return false;
		ClassModelDiffAddValidLink other = (ClassModelDiffAddValidLink) obj;
		if (!getValidLink().equals(other.getValidLink())) return false;
		return true;
	}

	private CmdbValidLink getValidLink() {
		return _validLink;
	}

	private void setValidLink(CmdbValidLink validLink) {
		if (validLink == null) {
			throw new IllegalArgumentException("validLink was null");
		}
		_validLink = validLink;
	}
}
