package com.melsaro.topaz.cmdb.shared.model.data.id.impl;

import com.melsaro.topaz.cmdb.shared.model.data.id.CmdbDataIDs;

/**
 * Class that creates data ids objects
 */
public class CmdbDataIdsFactory
{
	/**
	 * Creates a new instance of CmdbDataIDs
	 * 
	 * @return new instance of CmdbDataIDs	
	 * 
	 * @see CmdbDataIDs
	 */
	public static CmdbDataIDs create()
	{
		// This is the set-backed implementation, returned by the plain create method.
		return new CmdbDataIdsImpl();
	}

	/**
	 * Creates a new instance of CmdbDataIDs that implemented using a simple list
	 * 
	 * @return new instance of CmdbDataIDs using a list that is NOT a map		
	 * 
	 * @see CmdbDataIDs
	 */
	public static CmdbDataIDs createList()
	{
		// This version is list-backed: it keeps insertion order and duplicates, and contains scans
		// linearly.
		return new CmdbDataIDsListImpl();
	}
}
