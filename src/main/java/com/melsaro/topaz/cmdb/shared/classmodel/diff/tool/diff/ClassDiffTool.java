/*
 * Declares the whole-class comparison: old version first, new version second, with the changes
 * returned as a ClassModelDiffs collection.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.diff;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffs;

public interface ClassDiffTool
{
  /**
   * Compares an old and a new version of one class and returns the changes found between them.
   */
  ClassModelDiffs findDiff(CmdbClass oldClass, CmdbClass newClass);
}
