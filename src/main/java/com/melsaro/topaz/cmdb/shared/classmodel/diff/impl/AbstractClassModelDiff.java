package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.change.CmdbChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.shared.change.impl.AbstractCMDBChange;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelAtomicDiff;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;

/**
 * Base of all atomic class model diffs. equals is left to Object, so a subclass calling
 * super.equals gets true only for the same instance.
 */
abstract class AbstractClassModelDiff extends AbstractCMDBChange implements ClassModelAtomicDiff {

	/**
	 * Final, so subclasses implement accept instead. A listener that is not a class model diff
	 * subscriber throws ClassCastException here.
	 */
	public final void execute(CmdbChangeListenerFineGrained changeListener) {
		accept((ClassModelDiffSubscriber) changeListener);
	}

	/**
	 * Calls the subscriber method that describes this diff.
	 */
	public abstract void accept(ClassModelDiffSubscriber classModelDiffSubscriber);
}
