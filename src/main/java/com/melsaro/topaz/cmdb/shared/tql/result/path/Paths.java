/*
 * Collects Path objects; adding, iterating and counting are its only operations.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.path;

import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public interface Paths
{
  public abstract void add(Path path);

  public abstract ReadOnlyIterator getPathsIterator();

  public abstract int size();
}
