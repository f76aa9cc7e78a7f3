/*
 * Common type of the object, link and count entries. Its clone is public so callers can copy any
 * entry through this type.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.resultentry;

import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

import java.io.Serializable;

/**
 * The part of a result found for one pattern element: its element number and how many data items
 * it holds.
 */
public interface ResultEntry extends Serializable
{
  public abstract PatternElementNumber getElementNumber();

  public abstract int size();

  public abstract Object clone() throws CloneNotSupportedException;
}
