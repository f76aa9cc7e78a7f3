/*
 * Declares the comparison of a qualifier's data items, old set first, with the changes returned as
 * ClassModelDiffs. QualifierDataDiffToolImpl implements it.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.diff;

import com.melsaro.topaz.cmdb.shared.classmodel.base.dataitem.DataItems;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffs;

public interface QualifierDataDiffTool
{
  /**
   * Compares the data items of an old and a new version of one qualifier and returns the changes
   * found between them.
   */
  ClassModelDiffs findDiff(DataItems oldDataItems, DataItems newDataItems);
}
