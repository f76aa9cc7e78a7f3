/*
 * Keeps pattern instances in an ArrayList and hands them out through a read-only iterator, while
 * add and size delegate to the list.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.impl;

import com.melsaro.topaz.cmdb.shared.tql.result.instance.PatternInstance;
import com.melsaro.topaz.cmdb.shared.tql.result.instance.PatternInstances;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.util.ArrayList;

public class AbstractPatternInstances extends ArrayList implements PatternInstances
{
  public ReadOnlyIterator getInstancesIterator()
  {
     // An empty list gets the shared EmptyIterator; otherwise the list's own iterator is wrapped
     // read-only.
     if (this.size() == 0) return EmptyIterator.getInstance();
	return new ReadOnlyIteratorImpl(this.iterator());
  }

  public void add(PatternInstance instance)
  {
     super.add(instance);
  }

  public  int size()
  {
     return super.size();
  }
}
