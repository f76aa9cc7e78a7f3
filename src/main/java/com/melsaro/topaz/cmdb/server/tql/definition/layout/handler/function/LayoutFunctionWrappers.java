package com.melsaro.topaz.cmdb.server.tql.definition.layout.handler.function;

import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * Collection of layout function wrappers, created empty by
 * LayoutFunctionWrapperFactory.createWrappers.
 */
public interface LayoutFunctionWrappers
{
	//Getters
	/**
	 * Returns the number of function wrappers
	 * @return function wrappers
	 */
	public int size();

	/**
	 * Returns an iterator over all LayoutFunctionWrapper instances
	 * @return an iterator over all LayoutFunctionWrapper instances
	 */
	public ReadOnlyIterator getIterator();

	/**
	 * Appends a wrapper; the implementation rejects neither null nor duplicates.
	 */
	public void add(LayoutFunctionWrapper f);
}
