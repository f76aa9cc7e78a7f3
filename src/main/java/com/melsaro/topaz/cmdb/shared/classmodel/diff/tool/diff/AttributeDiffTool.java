/*
 * Declares the comparison of two versions of one attribute, or of one attribute override, within a
 * given class. Both overloads take the class first and then the old and new versions. Each returns
 * the changes it finds as a ClassModelDiffs collection, which callers can merge with the results
 * of the other diff tools.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.diff;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverride;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffs;

public interface AttributeDiffTool
{
  /**
   * Compares an old and a new version of one attribute of the given class and returns the changes
   * found between them.
   */
  ClassModelDiffs findDiff(CmdbClass cmdbClass, CmdbAttribute oldAttribute, CmdbAttribute newAttribute);

  /**
   * Compares an old and a new version of one attribute override of the given class and returns
   * the changes found between them.
   */
  ClassModelDiffs findDiff(CmdbClass cmdbClass, CmdbAttributeOverride oldAttributeOverride, CmdbAttributeOverride newAttributeOverride);
}
