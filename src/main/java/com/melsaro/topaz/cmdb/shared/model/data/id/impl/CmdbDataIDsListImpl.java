/*
 * Keeps data IDs in an ArrayList, so insertion order is kept and the same ID can be held more than
 * once. add, contains and remove each refuse null with IllegalArgumentException.
 */
package com.melsaro.topaz.cmdb.shared.model.data.id.impl;

import com.melsaro.topaz.cmdb.shared.model.data.id.CmdbDataID;
import com.melsaro.topaz.cmdb.shared.model.data.id.CmdbDataIDs;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.util.ArrayList;

/**
 * an extension to java.util.ArrayList which implements CmdbDataIDs
 */
@SuppressWarnings("serial")
class CmdbDataIDsListImpl extends ArrayList implements CmdbDataIDs
{
	/**
	 * {@inheritDoc}
	 */
	public void add(CmdbDataID id)
	{
		if (id == null)
		{
			throw new IllegalArgumentException("Attempt to append null id");
		}

		// The boolean from ArrayList.add is dropped because the interface declares add as void.
		super.add(id);
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean contains(CmdbDataID id)
	{
		if (id == null)
		{
			throw new IllegalArgumentException("ID is null");
		}

		return super.contains(id);
	}

	/**
	 * {@inheritDoc}
	 */
	public ReadOnlyIterator getIdsIterator()
	{
		if (isEmpty())
		{
			// An empty list hands out the shared EmptyIterator instance instead of wrapping its
			// own iterator.
			return EmptyIterator.getInstance();
		}
		else
		{
			return new ReadOnlyIteratorImpl(iterator());
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean remove(CmdbDataID id)
	{
		if (id == null)
		{
			throw new IllegalArgumentException("Attempt to remove null id ");
		}

		// ArrayList.remove deletes only the first equal element, so a duplicated ID stays in the
		// list once more.
		return super.remove(id);
	}
}
