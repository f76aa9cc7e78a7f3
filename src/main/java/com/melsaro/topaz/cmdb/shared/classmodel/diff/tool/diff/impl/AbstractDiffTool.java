/*
 * Helpers shared by the diff tools: merging atomic diffs into a container that may start as null,
 * and equality that accepts null.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelAtomicDiff;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffs;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.impl.ClassModelAtomicDiffFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

class AbstractDiffTool
{
  /**
   * Passes each atomic diff of diffsToAdd through the single-diff overload. If diffsToAdd is
   * empty, a null diffs stays null. Callers must use the returned container, because it may be
   * newly created.
   */
  protected ClassModelDiffs addToDiffs(ClassModelDiffs diffs, ClassModelDiffs diffsToAdd)
  {
    ReadOnlyIterator iter = diffsToAdd.getChangesIterator();
    while (iter.hasNext())
    {
      ClassModelAtomicDiff diff = (ClassModelAtomicDiff)iter.next();
      diffs = addToDiffs(diffs, diff);
    }
    return diffs;
  }

  protected ClassModelDiffs addToDiffs(ClassModelDiffs diffs, ClassModelAtomicDiff diff)
  {
    // the diffs container is created lazily on the first addition
    if (diffs == null) {
      diffs = ClassModelAtomicDiffFactory.createDiffs();
    }
    // A null diff is skipped, but the container is still created by then.
    if (diff != null) {
      diffs.add(diff);
    }
    return diffs;
  }

  protected boolean isEqual(Object first, Object second)
  {
    if (first == null) return second == null;
    return first.equals(second);
  }
}
