package com.melsaro.topaz.cmdb.shared.model.data.id;

import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.io.Serializable;

/**
 * A serializable collection of data IDs, created through CmdbDataIdsFactory. The set-backed and
 * list-backed implementations both refuse null in add and contains. The list version keeps
 * duplicates and insertion order. Removing an ID reports whether anything was actually removed.
 */
public interface CmdbDataIDs extends Serializable
{
	/**
	 * Checks whether the ids collection is empty.
	 * 
	 * @return true if empty, otherwise false.
	 */
	boolean isEmpty();

	/**
	 * Provides the size of the collection.
	 * 
	 * @return the size of the collection.
	 */
	int size();

	/**
	 * Provides a read only iterator over the collection of ids.
	 * 
	 * @return ReadOnlyIterator over the collection of ids.
	 */
	ReadOnlyIterator getIdsIterator(); 

	/**
	 * Inserts the specified ID to this collection. 
	 * If the ID is null, an exception is thrown.
	 * 
	 * @param dataID
	 *            CmdbDataID to be inserted.
	 * @throws IllegalArgumentException
	 *             when id is null.
	 */
	void add(CmdbDataID dataID);

	/**
	 * Checks whether the given ID is contained in this collection.
	 * An exception will occur if a null ID is given.  
	 * 
	 * @param dataID
	 *            to search in this collection.
	 * @return true if the ID exists. false otherwise.
	 * @throws IllegalArgumentException
	 *             when given a null ID.
	 */
	boolean contains(CmdbDataID dataID);

	/**
	 * Removes the specified data ID from this collection. 
	 * 
	 * @param dataID
	 *            CmdbDataID to be removed.
	 * @return true if this collection was changed as a result of this call.
	 *          (in other words - whether the id was already-in-collection). 
	 *          false otherwise.
	 */
	boolean remove(CmdbDataID dataID);
}
