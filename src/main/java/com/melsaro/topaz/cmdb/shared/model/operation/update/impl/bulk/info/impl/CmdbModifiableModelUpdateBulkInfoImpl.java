package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.info.impl;

import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.info.CmdbModelUpdateBulkInfo;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.info.CmdbModifiableModelUpdateBulkInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps two HashMaps from class name to counter holder: one for objects, one for links. Entries
 * are created on first use and are never removed. Nothing here is synchronized, so updates from
 * several threads need outside locking.
 */
class CmdbModifiableModelUpdateBulkInfoImpl implements CmdbModifiableModelUpdateBulkInfo
{

    /**
     * Raw maps: the keys are class-name Strings and the values are
     * CmdbModifiableUpdatedModelDataInfo. The getters below cast the values on that basis.
     */
    private Map _objectsStatistics;
    private Map _linksStatistics;

    
    public CmdbModifiableModelUpdateBulkInfoImpl()
    {
        setObjectsStatistics(new HashMap());
        setLinksStatistics(new HashMap());
    }
    
    /**
     * creates new CmdbModelUpdateBulkInfo instance and returns it
     * @return new CmdbModelUpdateBulkInfo instance
     */
    public CmdbModelUpdateBulkInfo getCmdbModelUpdateBulkInfo()
    {
        // Each call builds a new result from the counters as they are now. It can be called more
        // than once while counting is still going on.
        return new CmdbModelUpdateBulkInfoImpl(getListOfObjectsInfo(), getListOfLinksInfo());
    }

    /**
     * increases the added objects statistics by delta for the class className 
     * (if such objects statistics for the className is not exist creates new one)
     * @param className
     * @param delta
     */
    public void increaseAddedObjectsCount(String className, int delta)
    {
        getModelObjectsInfoByClassName(className).increaseAdded(delta);
    }

    /**
     * increases the updated objects statistics by delta for the class className 
     * (if such objects statistics for the className is not exist creates new one)
     * @param className
     * @param delta
     */
    public void increaseUpdatedObjectsCount(String className, int delta)
    {
        getModelObjectsInfoByClassName(className).increaseUpdated(delta);
    }

    /**
     * increases the removed objects statistics by delta for the class className 
     * (if such objects statistics for the className is not exist creates new one)
     * @param className
     * @param delta
     */
    public void increaseRemovedObjectsCount(String className, int delta)
    {
        getModelObjectsInfoByClassName(className).increaseRemoved(delta);
    }

    /**
     * increases the added links statistics by delta for the class className 
     * (if such links statistics for the className is not exist creates new one)
     * @param className
     * @param delta
     */
    public void increaseAddedLinksCount(String className, int delta)
    {
        getModelLinksInfoByClassName(className).increaseAdded(delta);
    }

    /**
     * increases the updated links statistics by delta for the class className 
     * (if such links statistics for the className is not exist creates new one)
     * @param className
     * @param delta
     */
    public void increaseUpdatedLinksCount(String className, int delta)
    {
        getModelLinksInfoByClassName(className).increaseUpdated(delta);
    }

    /**
     * increases the removed links statistics by delta for the class className 
     * (if such links statistics for the className is not exist creates new one)
     * @param className
     * @param delta
     */
    public void increaseRemovedLinksCount(String className, int delta)
    {
        getModelLinksInfoByClassName(className).increaseRemoved(delta);
    }

    /**
     * increases the input objects statistics by delta for the class className 
     * (if such objects statistics for the className is not exist creates new one)
     * @param className
     * @param delta
     */
    public void increaseInputObjectsCount(String className, int delta)
    {
        getModelObjectsInfoByClassName(className).increaseInput(delta);
    }

    /**
     * increases the input links statistics by delta for the class className 
     * (if such links statistics for the className is not exist creates new one)
     * @param className
     * @param delta
     */
    public void increaseInputLinksCount(String className, int delta)
    {
        getModelLinksInfoByClassName(className).increaseInput(delta);
    }
    
    /**
     * sets the input links statistics by delta for the class className 
     * (if such links statistics for the className is not exist creates new one)
     * @param className
     * @param delta
     */
    public void setInputLinksCount(String className, int delta)
    {
        // This replaces the links input count for the class rather than adding to it. Calling it
        // after increaseInputLinksCount discards the increments.
        getModelLinksInfoByClassName(className).setInput(delta);
    }

    /**
     * sets the input objects statistics by delta for the class className 
     * (if such objects statistics for the className is not exist creates new one)
     * @param className
     * @param delta
     */
    public void setInputObjectsCount(String className, int delta)
    {
        // This replaces the objects input count for the class rather than adding to it. Calling it
        // after increaseInputObjectsCount discards the increments.
        getModelObjectsInfoByClassName(className).setInput(delta);
    }
    
    /**
     * The list is new, so class names added later do not appear in it. Its elements are the same
     * counter objects the map holds. The order is HashMap iteration order, which is unspecified.
     */
    private List getListOfObjectsInfo()
    {
        return new ArrayList(_objectsStatistics.values());
    }
    
    private List getListOfLinksInfo()
    {
        return new ArrayList(_linksStatistics.values());
    }
    
    /**
     * Looks up the object counters for a class, creating and storing them on first use. A class
     * that is only touched with delta 0 still gets an entry.
     */
    private CmdbModifiableUpdatedModelDataInfo getModelObjectsInfoByClassName(String className)
    {
        CmdbModifiableUpdatedModelDataInfo objectsStatistics = (CmdbModifiableUpdatedModelDataInfo) _objectsStatistics.get(className);
        if (objectsStatistics == null)
        {
            objectsStatistics = new CmdbUpdatedObjectsInfoImpl(className);
            _objectsStatistics.put(className, objectsStatistics);
        }
        return objectsStatistics;
    }

    /**
     * Same lookup for links, using the separate links map. The same class name can therefore have
     * both an objects entry and a links entry.
     */
    private CmdbModifiableUpdatedModelDataInfo getModelLinksInfoByClassName(String className)
    {
        CmdbModifiableUpdatedModelDataInfo linksStatistics = (CmdbModifiableUpdatedModelDataInfo) _linksStatistics.get(className);
        if (linksStatistics == null)
        {
            linksStatistics = new CmdbUpdatedLinksInfoImpl(className);
            _linksStatistics.put(className, linksStatistics);
        }
        return linksStatistics;
    }

    private void setObjectsStatistics(Map objectsStatistics)
    {
        this._objectsStatistics = objectsStatistics;
    }

    private void setLinksStatistics(Map linksStatistics)
    {
        this._linksStatistics = linksStatistics;
    }
}
