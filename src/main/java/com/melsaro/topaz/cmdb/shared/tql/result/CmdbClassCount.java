/*
 * Reports, for each class name, a count of how many instances it has, and lists the names it
 * holds.
 */
package com.melsaro.topaz.cmdb.shared.tql.result;

import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.io.Serializable;

public interface CmdbClassCount
  extends Serializable
{
  public abstract int getClassCount(String className);

  public abstract ReadOnlyIterator getClassNames();
}
