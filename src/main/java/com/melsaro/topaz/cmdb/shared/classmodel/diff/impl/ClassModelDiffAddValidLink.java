/*
 * Passes the title "Add Valid Link" to its base, which checks the link for null, and on accept
 * hands that link to the subscriber's addValidLink.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLink;

/**
 * Diff recording that a valid link was added to the class model.
 */
class ClassModelDiffAddValidLink extends AbstractClassModelValidLinkDiff {

	ClassModelDiffAddValidLink(CmdbValidLink validLink) {
		super("Add Valid Link", validLink);
	}

	public void accept(ClassModelDiffSubscriber classModelDiffSubscriber) {
		classModelDiffSubscriber.addValidLink(getValidLink());
	}
}
