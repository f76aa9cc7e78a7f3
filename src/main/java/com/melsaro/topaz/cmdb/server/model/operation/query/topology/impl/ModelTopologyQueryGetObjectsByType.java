/*
 * Gathers model-graph objects for each class name in a caller-supplied iterator and, if the flag
 * is set, for their subclasses too. It then publishes the merged list through the command
 * response. On the executing side, queryModelTopology asks the data-source traverser for each
 * name, using one class-model snapshot, and stores the combined list. It also adds that list to
 * the response under a fixed key. On the requesting side, updateQueryWithResponse reads the same
 * key back, so getResultObjects returns the list after either step.
 */
package com.melsaro.topaz.cmdb.server.model.operation.query.topology.impl;

import com.melsaro.topaz.cmdb.server.model.manager.ModelTopologyManager;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ModelTopologyQueryGetObjectsByType extends AbstractModelTopologyQuery
{
    /**
     * queryModelTopology writes under this key and updateQueryWithResponse reads under it, so both
     * must use the same string.
     */
    private static final String RESULT_OBJECTS_KEY = "RESULT_OBJECTS_KEY";

    private ReadOnlyIterator _classesNamesIter;
    private boolean _shouldReturnSubClasses;
    private List             _resultObjects;


    public ModelTopologyQueryGetObjectsByType(ReadOnlyIterator classesNamesIter, boolean shouldReturnSubClasses)
    {
        super();

        setClassesNamesIter(classesNamesIter);
        setShouldReturnSubClasses(shouldReturnSubClasses);
    }

    public String getOperationName()
    {
        return "Model Topology Query: get model objects by type";
    }

    public void queryModelTopology(ModelTopologyManager modelTopologyManager, CmdbResponse response)
    {
        List resultObjects = new ArrayList();

        // The class model is fetched once before the loop, so every name is resolved against the
        // same snapshot.
        CmdbClassModel classModel = modelTopologyManager.getSynchronizedClassModel(); 
        ReadOnlyIterator iter = getClassesNamesIter();
        while (iter.hasNext())
        {
            String className = (String)iter.next();

            // Results are appended in iterator order with no de-duplication; a null from the
            // traverser is skipped instead of failing addAll.
            List objects = modelTopologyManager.getModelDataSource().getDataSourceTraverser().getObjects(className, isShouldReturnSubClasses(), classModel);
            if (objects != null)
                resultObjects.addAll(objects);
        }

        setResultObjects(resultObjects);

        // The cast holds because the stored value is the ArrayList built above, which is
        // Serializable.
        response.addResult(RESULT_OBJECTS_KEY, (Serializable)getResultObjects());
    }

    public void updateQueryWithResponse(CmdbResponse response)
    {
        // A missing result in the response reaches setResultObjects as null, which then throws
        // IllegalArgumentException.
        setResultObjects((List)response.getResult(RESULT_OBJECTS_KEY));
    }


    private ReadOnlyIterator getClassesNamesIter()
    {
        return _classesNamesIter;
    }

    private void setClassesNamesIter(ReadOnlyIterator classesNamesIter)
    {
        if (classesNamesIter == null)
            throw new IllegalArgumentException("classesNamesIter was null.");

        _classesNamesIter = classesNamesIter;
    }

    private boolean isShouldReturnSubClasses()
    {
        return _shouldReturnSubClasses;
    }

    private void setShouldReturnSubClasses(boolean shouldReturnSubClasses)
    {
        _shouldReturnSubClasses = shouldReturnSubClasses;
    }

    public List getResultObjects()
    {
        return _resultObjects;
    }

    private void setResultObjects(List resultObjects)
    {
        if (resultObjects == null)
            throw new IllegalArgumentException("resultObjects was null.");

        _resultObjects = resultObjects;
    }


}
