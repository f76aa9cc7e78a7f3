package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.info;

import java.io.Serializable;

/**
 * represents exported bulk update modeldata information
 */
public interface CmdbUpdatedModelDataInfo extends Serializable
{
	
	/**
	 * return class name (can be object type or link type)
	 * @return class name
	 */
	String getClassName();

	/**
	 * returns the added modeldata count
	 * @return added count
	 */
	int getAddedCount();

	/**
	 * returns the updated modeldata count
	 * @return updated count
	 */
	int getUpdatedCount();

	/**
	 * returns the removed modeldata count
	 * @return removed count
	 */
	int getRemovedCount();

	/**
	 * returns the input modeldata count (modeldata that is found as
	 * a result of IDs or Pattern/Condition that is used in the operation)
	 * @return input count
	 */
	int getInputCount();
}
