/*
 * A serializable, growable collection of pattern instances, filled with add and read back through
 * an iterator and size.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.instance;

import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.io.Serializable;

/**
 * The instances of a pattern's result, in the order they were added.
 */
public interface PatternInstances extends Serializable
{
  public abstract ReadOnlyIterator getInstancesIterator();

  public abstract void add(PatternInstance instance);

  public abstract int size();
}
