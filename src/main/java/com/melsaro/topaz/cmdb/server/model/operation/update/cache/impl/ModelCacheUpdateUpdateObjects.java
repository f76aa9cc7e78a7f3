/*
 * Applies one set of objects to the model cache: the constructor keeps the set, and
 * updateModelCache walks it and passes each object to the query manager's updateCacheEntry, keyed
 * by the object's own ID.
 */
package com.melsaro.topaz.cmdb.server.model.operation.update.cache.impl;

import com.melsaro.topaz.cmdb.server.model.manager.ModelQueryManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * Adds the given objects to the model cache, or merges them into the cached ones. Entries are keyed by ID.
 */
public class ModelCacheUpdateUpdateObjects extends AbstractModelCacheUpdate
{
    private CmdbObjects _objects;

    public ModelCacheUpdateUpdateObjects(CmdbObjects objects)
    {
        setObjects(objects);
    }

    public String getOperationName()
    {
        return "Model Cache Update: Update Objects";
    }

    public void updateModelCache(ModelQueryManager modelQueryManager, CmdbResponse response)
    {
        // Objects go in iteration order, so two objects with the same ID both reach
        // updateCacheEntry and the later one is applied last.
        ReadOnlyIterator iter = getObjects().getObjectsIterator();
        while (iter.hasNext())
        {
            CmdbObject object = (CmdbObject) iter.next();
            modelQueryManager.updateCacheEntry(object.getID(), object);
        }
    }

    private CmdbObjects getObjects()
    {
        return _objects;
    }

    private void setObjects(CmdbObjects objects)
    {
        // Rejecting null here lets updateModelCache iterate with no check; the set is kept by
        // reference.
        if (objects == null)
        {
            throw new IllegalArgumentException("objects was null.");
        }
        _objects = objects;
    }
}
