package com.melsaro.topaz.cmdb.shared.classmodel.diff;

import com.melsaro.topaz.cmdb.shared.change.CmdbChange;

/**
 * One difference between two class models. Executing it on a {@link ClassModelDiffSubscriber}
 * calls the single subscriber method that describes this difference.
 */
public interface ClassModelAtomicDiff extends CmdbChange {
}
