/*
 * Declares the type definition comparison, old first. CmdbListDiffToolImpl implements it for lists
 * through the TypeDefDiffToolImpl base.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.diff;

import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffs;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;

public interface TypeDefDiffTool
{
  /**
   * Compares an old and a new version of one type definition and returns the changes found
   * between them.
   */
  ClassModelDiffs findDiff(CmdbTypeDef oldTypeDef, CmdbTypeDef newTypeDef);
}
