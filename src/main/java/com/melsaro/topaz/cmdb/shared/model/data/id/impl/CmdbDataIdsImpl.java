package com.melsaro.topaz.cmdb.shared.model.data.id.impl;

import com.melsaro.topaz.cmdb.shared.model.data.id.CmdbDataID;
import com.melsaro.topaz.cmdb.shared.model.data.id.CmdbDataIDs;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;
import com.melsaro.topaz.cmdb.shared.util.set.impl.CmdbFlyweightHashSet;

/**
 * Class that implements CmdbDataIDs
 * 
 */
public class CmdbDataIdsImpl extends CmdbFlyweightHashSet implements CmdbDataIDs
{
	/**
	 * Appends the specified data ID to this collection. 
	 * If the specified id is null, an exception is thrown.
	 * 
	 * @param id
	 *            CmdbDataID to be appended.
	 * @throws IllegalArgumentException
	 *             when id is null.
	 */
	public void add(CmdbDataID id)
	{
		// Null is refused here, so this overload never passes null to the underlying set.
		if (id == null)
		{
			throw new IllegalArgumentException("Attempt to append null id ");
		}

		super.add(id);
	}

	/**
	 * Checks whether the given data ID is contained in this collection.
	 * If the given ID is null, an exception is thrown.
	 * 
	 * @param id
	 *            to search in this collection
	 * @return true if the given data ID exists 
	 * 		   false if doesn't exist.
	 * @throws IllegalArgumentException
	 *             when given null
	 */
	public boolean contains(CmdbDataID id)
	{
		// The same null rule as add applies, so lookups with null fail instead of returning false.
		if (id == null)
		{
			throw new IllegalArgumentException("Null id!");
		}

		return super.contains(id);
	}

	/**
	 * Removes the specified data ID from this collection. 
	 * 
	 * @param id
	 *            CmdbDataID to be removed.
	 * @return true if this collection was changed as a result of this call.
	 *          (in other words - whether the id was already-in-collection). 
	 *          false otherwise.
	 */
	public boolean remove(CmdbDataID id)
	{
		// No null check is made here, unlike add and contains, so null goes straight to the set's
		// remove.
		return super.remove(id);
	}

	/**
	 * Returns a read only iterator over the collection of ids.
	 * 
	 * @return ReadOnlyIterator over the collection of ids.
	 */
	public ReadOnlyIterator getIdsIterator()
	{
		// An empty set returns EmptyIterator without creating a wrapper around iterator().
		if (isEmpty())
		{
			return EmptyIterator.getInstance();
		}
		else
		{
			// The iteration order is whatever the underlying set's iterator yields, not insertion
			// order.
			return new ReadOnlyIteratorImpl(iterator());
		}
	}
}
