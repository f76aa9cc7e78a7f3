package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.info;

import java.io.Serializable;

/**
 * Write side of the per-class statistics for one bulk update. Objects and links are counted
 * separately, so one class name can have an entry in each. Increase methods add to a count. The
 * setInput methods replace the input count, even though their parameter is named delta. The first
 * call for a class name creates its entry, so even a zero delta makes that class appear in the
 * result.
 */
public interface CmdbModifiableModelUpdateBulkInfo extends Serializable
{
    /**
     * creates new CmdbModelUpdateBulkInfo instance and returns it
     * @return new CmdbModelUpdateBulkInfo instance
     */
    CmdbModelUpdateBulkInfo getCmdbModelUpdateBulkInfo();

    /**
     * increases the added objects statistics by delta for the class className 
     * (if such objects statistics for the className is not exist creates new one)
     * @param className
     * @param delta
     */
	void increaseAddedObjectsCount(String className, int delta);

	/**
     * increases the updated objects statistics by delta for the class className 
     * (if such objects statistics for the className is not exist creates new one)
	 * @param className
	 * @param delta
	 */
	void increaseUpdatedObjectsCount(String className, int delta);

	/**
     * increases the removed objects statistics by delta for the class className 
     * (if such objects statistics for the className is not exist creates new one)
	 * @param className
	 * @param delta
	 */
	void increaseRemovedObjectsCount(String className, int delta);

	/**
     * increases the added links statistics by delta for the class className 
     * (if such links statistics for the className is not exist creates new one)
	 * @param className
	 * @param delta
	 */
	void increaseAddedLinksCount(String className, int delta);

	/**
     * increases the updated links statistics by delta for the class className 
     * (if such links statistics for the className is not exist creates new one)
	 * @param className
	 * @param delta
	 */
	void increaseUpdatedLinksCount(String className, int delta);
    
	/**
     * increases the removed links statistics by delta for the class className 
     * (if such links statistics for the className is not exist creates new one)
	 * @param className
	 * @param delta
	 */
	void increaseRemovedLinksCount(String className, int delta); 
	
	/**
     * increases the input objects statistics by delta for the class className 
     * (if such objects statistics for the className is not exist creates new one)
	 * @param className
	 * @param delta
	 */
	void increaseInputObjectsCount(String className, int delta);

	/**
     * increases the input links statistics by delta for the class className 
     * (if such links statistics for the className is not exist creates new one)
	 * @param className
	 * @param delta
	 */
	void increaseInputLinksCount(String className, int delta);

	/**
     * sets the input links statistics by delta for the class className 
     * (if such links statistics for the className is not exist creates new one)
	 * @param className
	 * @param delta
	 */
	void setInputLinksCount(String className, int delta);

	/**
     * sets the input objects statistics by delta for the class className 
     * (if such objects statistics for the className is not exist creates new one)
	 * @param className
	 * @param delta
	 */
	void setInputObjectsCount(String className, int delta);
}
