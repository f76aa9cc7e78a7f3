/*
 * A set-backed PatternElementNumbers built on a raw HashSet. Membership follows the elements'
 * equals and hashCode, and iteration order does not follow insertion order. The bulk methods walk
 * the argument's iterator and apply the single-element method to each element.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.id.impl;

import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumbers;

import java.util.HashSet;
import java.util.Iterator;

public class PatternElementNumbersSetImpl
  extends HashSet
  implements PatternElementNumbers
{
  public void addElementId(PatternElementNumber id)
  {
    // PatternElementNumberImpl elements with the same number collapse into one entry. Adding 3, 3
    // and 4 leaves a size of 2.
    super.add(id);
  }

  public void addAllElementIds(PatternElementNumbers elementNumbers)
  {
    Iterator iter = elementNumbers.getElementIdsIterator();
    while (iter.hasNext()) {
      PatternElementNumber elementNumber = (PatternElementNumber)iter.next();
      addElementId(elementNumber);
    }
  }

  public Iterator getElementIdsIterator()
  {
    return super.iterator();
  }

  public boolean contains(PatternElementNumber id)
  {
    // Reports null as absent even though a HashSet can hold null. As a result, containsAll returns
    // false for any argument that contains null.
    if (id == null) {
      return false;
    }
    return super.contains(id);
  }

  public boolean containsAll(PatternElementNumbers ids)
  {
    Iterator iter = ids.getElementIdsIterator();
    while (iter.hasNext()) {
      PatternElementNumber id = (PatternElementNumber)iter.next();
      if (!contains(id)) {
        return false;
      }
    }
    return true;
  }

  public boolean isEmpty()
  {
    return super.isEmpty();
  }

  public boolean remove(PatternElementNumber id)
  {
    return super.remove(id);
  }

  public void removeAll(PatternElementNumbers ids)
  {
    // Ids that are not in the set are skipped without effect, and an empty ids leaves the set
    // unchanged.
    Iterator iter = ids.getElementIdsIterator();
    while (iter.hasNext()) {
      PatternElementNumber elementNumber = (PatternElementNumber)iter.next();
      remove(elementNumber);
    }
  }
}
