/*
 * Evicts objects from the model cache one by one. updateModelCache walks the objects given at
 * construction and asks the query manager to remove the entry under each object's ID. The response
 * is not used.
 */
package com.melsaro.topaz.cmdb.server.model.operation.update.cache.impl;

import com.melsaro.topaz.cmdb.server.model.manager.ModelQueryManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * Removes the given objects from the model cache. Entries are keyed by ID.
 */
public class ModelCacheUpdateRemoveObjects extends AbstractModelCacheUpdate
{
    private CmdbObjects _objects;

    public ModelCacheUpdateRemoveObjects(CmdbObjects objects)
    {
        setObjects(objects);
    }

    public String getOperationName()
    {
        return "Model Cache Update: Remove Objects";
    }

    public void updateModelCache(ModelQueryManager modelQueryManager, CmdbResponse response)
    {
        ReadOnlyIterator iter = getObjects().getObjectsIterator();
        while (iter.hasNext())
        {
            CmdbObject object = (CmdbObject) iter.next();
            // This is the same call the link removal makes, so object and link entries go through
            // one ID-keyed removeCacheEntry.
            modelQueryManager.removeCacheEntry(object.getID());
        }
    }

    private CmdbObjects getObjects()
    {
        return _objects;
    }

    private void setObjects(CmdbObjects objects)
    {
        // Rejected at construction so updateModelCache can iterate without a null test. An empty
        // set makes no cache calls.
        if (objects == null)
        {
            throw new IllegalArgumentException("objects was null.");
        }
        _objects = objects;
    }
}
