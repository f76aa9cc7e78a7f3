/*
 * Turns IDs into the topology's own model objects. queryModelTopology looks up each ID through the
 * data source traverser and adds each object found to a fresh ModelObjects. It stores that
 * collection in the result field and in the response, and updateQueryWithResponse sets the field
 * from that response entry.
 */
package com.melsaro.topaz.cmdb.server.model.operation.query.topology.impl;

import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSourceTraverser;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.model.graph.object.impl.ModelObjectFactory;
import com.melsaro.topaz.cmdb.server.model.manager.ModelTopologyManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.io.Serializable;

/**
 * Resolves object IDs into the model objects of the topology. IDs not in the topology are left
 * out of the result.
 */
public class ModelTopologyQueryGetObjectsByIDs extends AbstractModelTopologyQuery
{
    /**
     * Private, unlike the keys of the analysis queries, so only this class writes and reads the
     * entry.
     */
    private static final String RESULT_OBJECTS_KEY = "RESULT_OBJECTS_KEY";

    private CmdbObjectIds _objectIDs;
    private ModelObjects _resultObjects;

    public ModelTopologyQueryGetObjectsByIDs(CmdbObjectIds objectIDs)
    {
        setObjectIDs(objectIDs);
    }

    public String getOperationName()
    {
        return "Model Topology Query: get model objects by IDs";
    }

    public void queryModelTopology(ModelTopologyManager modelTopologyManager, CmdbResponse response)
    {
        ModelDataSourceTraverser traverser = modelTopologyManager.getModelDataSource().getDataSourceTraverser();
        ModelObjects resultObjects = ModelObjectFactory.create();
        ReadOnlyIterator idsIter = getObjectIDs().getIdsIterator();
        while (idsIter.hasNext())
        {
            ModelObject object = traverser.getObject((CmdbObjectID) idsIter.next());
            // Missing IDs are dropped without a record. The result can be smaller than the input,
            // and it does not say which IDs were missing. Example: IDs a, b and c with b absent
            // give two objects.
            if (object != null)
            {
                resultObjects.add(object);
            }
        }
        setResultObjects(resultObjects);
        response.addResult(RESULT_OBJECTS_KEY, (Serializable) getResultObjects());
    }

    public void updateQueryWithResponse(CmdbResponse response)
    {
        setResultObjects((ModelObjects) response.getResult(RESULT_OBJECTS_KEY));
    }

    private CmdbObjectIds getObjectIDs()
    {
        return _objectIDs;
    }

    private void setObjectIDs(CmdbObjectIds objectIDs)
    {
        // Checked up front so the loop needs no null test. An empty ID set gives an empty result,
        // not null.
        if (objectIDs == null)
        {
            throw new IllegalArgumentException("objectIDs was null.");
        }
        _objectIDs = objectIDs;
    }

    /**
     * Null until the query has run.
     */
    public ModelObjects getResultObjects()
    {
        return _resultObjects;
    }

    private void setResultObjects(ModelObjects resultObjects)
    {
        _resultObjects = resultObjects;
    }
}
