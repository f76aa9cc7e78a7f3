package com.melsaro.topaz.cmdb.shared.model.data.id;

/**
 * Identifier of a CMDB data item, which may or may not denote an object.
 */
public interface CmdbDataID
{
	/**
	 * Returns whether the ID is an object ID.
	 * 
	 * @return whether the ID is an object ID.
	 */
	boolean isObjectID();

	/**
	 * Checks whether this ID is of object type.
	 * 
	 * @return true if object ID. false | otherwise.
	 */
	boolean isObject();
}
