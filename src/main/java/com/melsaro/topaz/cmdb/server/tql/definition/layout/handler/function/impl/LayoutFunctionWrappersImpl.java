/*
 * An ArrayList of wrappers exposed through the wrapper-collection interface, with size coming
 * straight from ArrayList.
 */
package com.melsaro.topaz.cmdb.server.tql.definition.layout.handler.function.impl;

import com.melsaro.topaz.cmdb.server.tql.definition.layout.handler.function.LayoutFunctionWrapper;
import com.melsaro.topaz.cmdb.server.tql.definition.layout.handler.function.LayoutFunctionWrappers;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.util.ArrayList;

class LayoutFunctionWrappersImpl extends ArrayList
	implements LayoutFunctionWrappers
{
	public ReadOnlyIterator getIterator()
	{
		// An empty list returns the shared empty iterator instead of wrapping a new one.
		if (size() == 0)
		{
			return EmptyIterator.getInstance();
		}
		return new ReadOnlyIteratorImpl(iterator());
	}

	public void add(LayoutFunctionWrapper f)
	{
		// The boolean returned by ArrayList.add is dropped.
		super.add(f);
	}
}
