/*
 * Creates element numbers and the two collection types behind the interfaces. createElementNumbers
 * gives a list that keeps insertion order and duplicates. createElementNumbersSetImpl gives a hash
 * set in which equal numbers collapse into one entry.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.id.impl;

import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumbers;

public class PatternElementNumberFactory
{
  public static PatternElementNumber createElementNumber(int id)
  {
    return new PatternElementNumberImpl(id);
  }

  public static PatternElementNumbers createElementNumbers()
  {
    return new PatternElementNumbersImpl();
  }

  public static PatternElementNumbers createElementNumbersSetImpl()
  {
    return new PatternElementNumbersSetImpl();
  }
}
