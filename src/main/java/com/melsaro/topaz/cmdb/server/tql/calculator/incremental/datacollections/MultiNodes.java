/*
 * An index-addressed list of MultiNode values with add, lookup, position search, removal and size
 * checks.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.incremental.datacollections;

public interface MultiNodes {

	public boolean add(MultiNode multiNode);
	
	public MultiNode removeMultiNode(int index);
	
	public int indexOf(MultiNode multiNode);
	
	public MultiNode getMultiNode(int index);
	
	public boolean isEmpty();
	
	public int size();
}
