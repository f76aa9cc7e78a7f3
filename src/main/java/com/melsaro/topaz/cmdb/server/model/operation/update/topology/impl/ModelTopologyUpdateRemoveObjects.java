/*
 * Wraps a set of objects to take out of the model topology: the constructor keeps the set, and
 * updateModelTopology hands it in one removeObjects call to the manager.
 */
package com.melsaro.topaz.cmdb.server.model.operation.update.topology.impl;

import com.melsaro.topaz.cmdb.server.model.manager.ModelTopologyManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;

/**
 * Removes the given objects, with the links still attached to them, from the model topology.
 */
public class ModelTopologyUpdateRemoveObjects extends AbstractModelTopologyUpdate
{
    private CmdbObjects _objects;

    public ModelTopologyUpdateRemoveObjects(CmdbObjects objects)
    {
        setObjects(objects);
    }

    public String getOperationName()
    {
        return "Model Topology Update: Remove Objects";
    }

    public void updateModelTopology(ModelTopologyManager modelTopologyManager, CmdbResponse response)
    {
        // Which links go with the objects is left to the manager; this class passes only the
        // objects.
        modelTopologyManager.removeObjects(getObjects());
    }

    private CmdbObjects getObjects()
    {
        return _objects;
    }

    private void setObjects(CmdbObjects objects)
    {
        // Failing here keeps a null set from reaching removeObjects.
        if (objects == null)
        {
            throw new IllegalArgumentException("objects was null.");
        }
        _objects = objects;
    }
}
