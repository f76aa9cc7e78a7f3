/*
 * A serializable collection of result maps, built by repeated add calls and read back through a
 * read-only iterator and size.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.relative;

import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultMap;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.io.Serializable;

/**
 * The relatives found for a pattern: one result map per starting object, in the order added.
 */
public interface PatternRelatives extends Serializable
{
  public abstract void add(TqlResultMap relative);

  public abstract ReadOnlyIterator getRelativesIterator();

  public abstract int size();
}
