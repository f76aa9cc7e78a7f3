package com.melsaro.topaz.cmdb.shared.classmodel.diff;

import com.melsaro.topaz.cmdb.shared.change.CmdbChanges;

/**
 * The differences between two class models: an ordered set of {@link ClassModelAtomicDiff}s.
 */
public interface ClassModelDiffs extends CmdbChanges {
}
