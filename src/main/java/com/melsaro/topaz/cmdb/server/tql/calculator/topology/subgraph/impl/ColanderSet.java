/*
 * A set whose every method reports it empty and unchanged. Inherited AbstractSet methods such as
 * isEmpty and containsAll rest on size, iterator and contains, so they agree.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.topology.subgraph.impl;

import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;

import java.util.AbstractSet;
import java.util.Iterator;

/**
 * A colander set: it never contains anything and silently discards everything added to it, so a
 * selector given it as its visited links may follow the same link again.
 */
class ColanderSet extends AbstractSet {

   public boolean add(Object object) {
      // False reports the set as unchanged.
      return false;
   }

   public boolean contains(Object object) {
      return false;
   }

   public Iterator iterator() {
      return EmptyIterator.getInstance();
   }

   public int size() {
      return 0;
   }
}
