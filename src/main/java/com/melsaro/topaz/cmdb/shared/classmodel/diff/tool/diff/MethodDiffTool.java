/*
 * Declares how to compare the old and new versions of one method of a class and return the diffs
 * found.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.diff;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.CmdbMethod;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffs;

public abstract interface MethodDiffTool
{
  public abstract ClassModelDiffs findDiff(CmdbClass cmdbClass, CmdbMethod oldMethod, CmdbMethod newMethod);
}
