package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLink;

/**
 * Diff recording that a valid link was removed from the class model.
 */
class ClassModelDiffRemoveValidLink extends AbstractClassModelDiff {

	private CmdbValidLink _validLink;

	ClassModelDiffRemoveValidLink(CmdbValidLink validLink) {
		setValidLink(validLink);
	}

	public void accept(ClassModelDiffSubscriber classModelDiffSubscriber) {
		classModelDiffSubscriber.removeValidLink(getValidLink());
	}

	public String toString() {
		return new StringBuffer()
			.append("Remove Valid Link: ")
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
		return (getValidLink().hashCode()*19) + ("ClassModelDiffRemoveValidLink".hashCode()*19);
	}

	public boolean equals(Object obj) {
		if (super.equals(obj)) return true;
		if (obj == null) return false;
		if (!(obj instanceof ClassModelDiffRemoveValidLink)) return false;
		ClassModelDiffRemoveValidLink other = (ClassModelDiffRemoveValidLink) obj;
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
