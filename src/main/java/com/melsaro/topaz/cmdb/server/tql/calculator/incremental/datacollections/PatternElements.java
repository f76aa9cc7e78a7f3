/*
 * A raw java.util.Collection of pattern elements that redeclares size, isEmpty, iterator, clear,
 * removeAll and addAll; the node and link sets extend it.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.incremental.datacollections;

import java.util.Collection;
import java.util.Iterator;

public interface PatternElements extends Collection {
	
	public int size();

	public boolean isEmpty();

	public Iterator iterator();

	public void clear();
	
	public boolean removeAll(Collection elements);
	
	public boolean addAll(Collection elements);

}
