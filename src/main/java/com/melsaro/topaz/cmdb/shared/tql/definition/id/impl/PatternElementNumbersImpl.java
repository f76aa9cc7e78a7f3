/*
 * A list-backed PatternElementNumbers built on a raw ArrayList, so elements keep insertion order
 * and duplicates are kept. The bulk methods walk the argument's own iterator and apply the
 * single-element method to each element. This lets the argument be either implementation.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.id.impl;

import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumbers;

import java.util.ArrayList;
import java.util.Iterator;

public class PatternElementNumbersImpl extends ArrayList
  implements PatternElementNumbers
{
  /**
   * Package-private, so code outside this package gets instances only through
   * PatternElementNumberFactory.createElementNumbers.
   */
  PatternElementNumbersImpl()
  {
  }

  public void addElementId(PatternElementNumber id)
  {
    add(id);
  }

  public void addAllElementIds(PatternElementNumbers elementNumbers)
  {
    Iterator iter = elementNumbers.getElementIdsIterator();
    while (iter.hasNext()) {
      PatternElementNumber elementNumber = (PatternElementNumber)iter.next();
      addElementId(elementNumber);
    }
  }

  public void removeAll(PatternElementNumbers ids)
  {
    Iterator iter = ids.getElementIdsIterator();
    while (iter.hasNext()) {
      PatternElementNumber elementNumber = (PatternElementNumber)iter.next();
      // Each element of ids removes only one matching occurrence. For example, removing {1} from
      // [1, 1, 2] leaves [1, 2].
      remove(elementNumber);
    }
  }

  public Iterator getElementIdsIterator()
  {
    return iterator();
  }

  public boolean contains(PatternElementNumber id)
  {
    // Reports null as absent even when a null was added.
    if (id == null) {
      return false;
    }
    return super.contains(id);
  }

  public boolean containsAll(PatternElementNumbers ids)
  {
    // Returns true for an empty ids. Any null element in ids makes the result false, because
    // contains rejects null.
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
}
