/*
 * Wraps a set of objects as a topology update: the constructor keeps the set, and
 * updateModelTopology passes it in one addObjects call to the topology manager.
 */
package com.melsaro.topaz.cmdb.server.model.operation.update.topology.impl;

import com.melsaro.topaz.cmdb.server.model.manager.ModelTopologyManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;

/**
 * Adds the given objects (ID and type) to the model topology.
 */
public class ModelTopologyUpdateAddObjects extends AbstractModelTopologyUpdate
{
    private CmdbObjects _objects;

    public ModelTopologyUpdateAddObjects(CmdbObjects objects)
    {
        setObjects(objects);
    }

    public String getOperationName()
    {
        return "Model Topology Update: Add Objects";
    }

    public void updateModelTopology(ModelTopologyManager modelTopologyManager, CmdbResponse response)
    {
        // The set is passed as kept, by reference, so changes made to it after construction are
        // what the manager sees.
        modelTopologyManager.addObjects(getObjects());
    }

    private CmdbObjects getObjects()
    {
        return _objects;
    }

    private void setObjects(CmdbObjects objects)
    {
        // Null is refused at construction rather than at update time.
        if (objects == null)
        {
            throw new IllegalArgumentException("objects was null.");
        }
        _objects = objects;
    }
}
