/*
 * Describes a result that holds only sizes, not the data itself. Callers can test for an element
 * number, read its count, read totals, or walk the count entries.
 */
package com.melsaro.topaz.cmdb.shared.tql.result;

import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * How many objects or links a pattern's result holds for each of its element numbers.
 */
public interface TqlResultCount extends CmdbPatternResult
{
  public abstract boolean containsElementNumber(PatternElementNumber elementNumber);

  /**
   * @throws IllegalArgumentException if the element number has no count
   */
  public abstract int getSize(PatternElementNumber elementNumber);

  /**
   * The total over all entries, objects and links together.
   */
  public abstract int size();

  public abstract int objectSize();

  public abstract int linkSize();

  /**
   * The count entries (ResultEntry), objects first.
   */
  public abstract ReadOnlyIterator getResultEntriesIterator();
}
