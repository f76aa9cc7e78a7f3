/*
 * A raw ArrayList of MultiNode values with typed add, remove, index and lookup methods that
 * delegate to the inherited ones. The getters cast, so an element of another type added through
 * the raw methods fails with ClassCastException when read.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.incremental.datacollections.impl;

import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.datacollections.MultiNode;
import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.datacollections.MultiNodes;

import java.util.ArrayList;

public class MultiNodesImpl extends ArrayList implements MultiNodes
{
	MultiNodesImpl()
	{
	}

	/**
	 * expectedSize only sets the starting capacity, and the list still starts empty.
	 */
	MultiNodesImpl(int expectedSize)
	{
		super(expectedSize);
	}

	public boolean add(MultiNode node)
	{
		return super.add(node);
	}

	public MultiNode removeMultiNode(int index)
	{
		return (MultiNode) super.remove(index);
	}

	public int indexOf(MultiNode multiNode)
	{
		return super.indexOf(multiNode);
	}

	public MultiNode getMultiNode(int index)
	{
		return (MultiNode) super.get(index);
	}

}
