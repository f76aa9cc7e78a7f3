/*
 * A serializable collection of pattern element numbers. Its bulk add, remove and containment
 * methods take other instances of this interface rather than Java collections, so the list-backed
 * and set-backed versions can be mixed.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.id;

import java.io.Serializable;
import java.util.Iterator;

public abstract interface PatternElementNumbers
  extends Serializable
{
  public abstract void addElementId(PatternElementNumber id);

  public abstract void addAllElementIds(PatternElementNumbers elementNumbers);

  public abstract void clear();

  /**
   * Returns a raw iterator, so callers cast each element to PatternElementNumber, as the
   * implementations' bulk methods do.
   */
  public abstract Iterator getElementIdsIterator();

  public abstract boolean contains(PatternElementNumber id);

  public abstract boolean containsAll(PatternElementNumbers ids);

  public abstract boolean isEmpty();

  public abstract int size();

  public abstract boolean remove(PatternElementNumber id);

  public abstract void removeAll(PatternElementNumbers ids);
}
