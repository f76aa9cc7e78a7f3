/*
 * A growable collection of NodeLinkGroup values offering add, size, emptiness check and raw
 * iterator.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.incremental.datacollections;

import java.util.Iterator;

public interface NodeLinkGroups {

	public int size();
	
	public boolean isEmpty();
	
	public Iterator iterator();
	
	public boolean add(NodeLinkGroup nodeLinkGroup);
}
