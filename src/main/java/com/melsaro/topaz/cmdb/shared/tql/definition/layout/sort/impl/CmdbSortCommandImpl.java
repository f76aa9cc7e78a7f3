/*
 * Implements the sort command as the list itself: because it extends ArrayList, size() counts the
 * stored attribute orders and entries stay in the order they were added. Each addAttributeOrder
 * builds its entry through the factory before storing it. Reads go through a read-only iterator,
 * or the shared empty one when nothing has been added.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.layout.sort.impl;

import com.melsaro.topaz.cmdb.shared.tql.definition.layout.sort.CmdbSortCommand;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.sort.CmdbSortCommandAttributeOrder;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.sort.CmdbSortCommandOrderDirection;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.util.ArrayList;

class CmdbSortCommandImpl extends ArrayList implements CmdbSortCommand
{
	
	CmdbSortCommandImpl()
	{
		super();
	}
	
	/**
	 * The factory checks the arguments first, so an invalid name or direction throws
	 * IllegalArgumentException and adds nothing to the list.
	 */
	public void addAttributeOrder (String attributeName, CmdbSortCommandOrderDirection direction)
	{
		CmdbSortCommandAttributeOrder attributeOrder = CmdbSortCommandFactory.createAttributeOrder(attributeName, direction);
		super.add(attributeOrder);
	}
	
	/**
	 * An empty command returns the shared empty iterator; otherwise this wraps the list's own
	 * iterator in a read-only one.
	 */
	public ReadOnlyIterator getAttributeOrderIterator()
	{
		if (isEmpty())
		{
			return EmptyIterator.getInstance();
		}
		else
		{
			return new ReadOnlyIteratorImpl(iterator());
		}		
	}
	
}
