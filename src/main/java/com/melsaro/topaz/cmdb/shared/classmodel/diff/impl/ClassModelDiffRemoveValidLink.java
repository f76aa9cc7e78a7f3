/*
 * Passes the title "Remove Valid Link" to its base, which checks the link for null, and on accept
 * hands that link to the subscriber's removeValidLink.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLink;

/**
 * Diff recording that a valid link was removed from the class model.
 */
class ClassModelDiffRemoveValidLink extends AbstractClassModelValidLinkDiff {

	ClassModelDiffRemoveValidLink(CmdbValidLink validLink) {
		super("Remove Valid Link", validLink);
	}

	public void accept(ClassModelDiffSubscriber classModelDiffSubscriber) {
		classModelDiffSubscriber.removeValidLink(getValidLink());
	}
}
