/*
 * Asks the model query manager for instance counts per class, keeps the CmdbClassCount and adds it
 * to the response under "result_key". updateQueryWithResponse reads that entry back, and both
 * paths go through a setter that rejects null.
 */
package com.melsaro.topaz.cmdb.server.model.operation.query.impl;

import com.melsaro.topaz.cmdb.server.model.manager.ModelQueryManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.operation.query.impl.AbstractModelQuery;
import com.melsaro.topaz.cmdb.shared.tql.result.CmdbClassCount;

public class ModelQueryGetClassesInstancesCount extends AbstractModelQuery {
    private static String RESULT_KEY = "result_key";
    private CmdbClassCount _classCount;

    protected void executeModelQuery(ModelQueryManager modelQueryManager, CmdbResponse response) {
        CmdbClassCount classCount = modelQueryManager.countClassesInstances();
        // Runs before addResult, so a null count from the manager throws and nothing is added to
        // the response.
        setClassCount(classCount);
        response.addResult(RESULT_KEY, getClassCount());
    }

    public String getOperationName() {
        return "Model Query: Get Classes Instances Count";
    }

    public void updateQueryWithResponse(CmdbResponse response) {
        // A missing or null entry throws IllegalArgumentException from the setter.
        setClassCount((CmdbClassCount) response.getResult(RESULT_KEY));
    }

    public CmdbClassCount getClassCount() {
        return _classCount;
    }

    private void setClassCount(CmdbClassCount classCount) {
        if (classCount == null) {
            throw new IllegalArgumentException("class count is null");
        }
        _classCount = classCount;
    }
}
