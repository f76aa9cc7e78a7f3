package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.info.impl;

import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.info.CmdbUpdatedModelDataInfo;

/**
 * Counters for one class name. The name is checked once in the constructor and cannot change
 * afterwards. The four counts are plain ints that begin at zero.
 */
abstract class AbstractUpdatedDataInfo
    implements CmdbUpdatedModelDataInfo, CmdbModifiableUpdatedModelDataInfo
{

    private String _className;
    private int _addedCount;
    private int _updatedCount;
    private int _removedCount;
    private int _inputCount;
       
    
    public AbstractUpdatedDataInfo(String className)
    {
        setClassName(className);
    }
    
    /**
     * return class name (can be object type or link type)
     * @return class name
     */
    public String getClassName()
    {
        return _className;
    }
    
    /**
	 * returns the added modeldata count
	 * @return added count
	 */
    public int getAddedCount()
    {
        return _addedCount;
    }

    /**
	 * returns the updated modeldata count
	 * @return updated count
	 */
    public int getUpdatedCount()
    {
        return _updatedCount;
    }
    
    /**
	 * returns the removed modeldata count
	 * @return removed count
	 */
    public int getRemovedCount()
    {
        return _removedCount;
    }
    
    /**
	 * returns the input modeldata count (modeldata that is found as
	 * a result of IDs or Pattern/Condition that is used in the operation)
	 * @return input count
	 */
    public int getInputCount()
    {
        return _inputCount;
    }
    
    /**
     * increases added count of modeldata by delta
     * @param delta
     */
    public void increaseAdded(int delta)
    {
        // Nothing checks delta: a negative value lowers the count, and a sum above
        // Integer.MAX_VALUE wraps to a negative number. The same applies to the other increase
        // methods.
        _addedCount += delta;
    }

    /**
     * increases updated count of modeldata by delta
     * @param delta
     */
    public void increaseUpdated(int delta)
    {
        _updatedCount += delta;
    }

    /**
     * increases removed count of modeldata by delta
     * @param delta
     */
    public void increaseRemoved(int delta)
    {
        _removedCount += delta;
    }

    /**
     * increases input count of modeldata by delta
     * @param delta
     */
    public void increaseInput(int delta)
    {
        _inputCount += delta;
    }

    /**
     * sets input count of modeldata to delta
     * @param delta
     */
    public void setInput(int delta)
    {
        // This overwrites the input count, so any earlier increaseInput sums are lost.
        _inputCount = delta;
    }

    /**
     * sets class name to className
     * @param className
     */
    private void setClassName(String className)
    {
        // A null or empty name is rejected here, so every counter holder always carries a usable
        // class name.
        if (className == null || className.length() == 0)
        {
            throw new IllegalArgumentException("class name is null or empty !!!");
        }
        this._className = className;
    }
}
