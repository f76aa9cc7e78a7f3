package com.melsaro.topaz.cmdb.shared.model.data.impl;

import com.melsaro.topaz.cmdb.shared.model.data.CmdbData;
import com.melsaro.topaz.cmdb.shared.model.data.CmdbDatas;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.util.ArrayList;

/**
 * Class that implements CmdbDatas
 * 
 * The structure is designed to hold a collection of CmdbData objects
 * 
 * @see CmdbData
 * @see CmdbDatas
 */
public class CmdbDatasImpl extends ArrayList implements CmdbDatas
{
	/**
	 * Appends the specified data to this collection. 
	 * 
	 * @param data
	 *            CmdbData to be appended.
	 * @throws IllegalArgumentException
	 *             when data is null.
	 */
	public void add(CmdbData data)
	{
		// Null is refused before it reaches the list, so this overload never appends a null.
		if (data == null)
		{
			throw new IllegalArgumentException("Attempt to append null data ");
		}
		// Data is appended at the end; duplicates are kept and order is insertion order.
		super.add(data);
	}

	/**
	 * Returns an iterator over the CmdbDatas (ReadOnly)
	 * 
	 * @return ReadOnlyIterator over the collection of CmdbDatas.
	 */
	public ReadOnlyIterator getDatasIterator()
	{
		// An empty list returns EmptyIterator without creating a wrapper around iterator().
		if (isEmpty())
		{
			return EmptyIterator.getInstance();
		}
		else
		{
			// ArrayList's own iterator is fail-fast, so changing the list while iterating can
			// throw ConcurrentModificationException.
			return new ReadOnlyIteratorImpl(iterator());
		}
	}
}
