/*
 * Defines a model query whose only visible behavior is its operation name. Both executeModelQuery
 * and updateQueryWithResponse have empty bodies, so running it adds nothing to the response and
 * reading a response changes no state.
 */
package com.melsaro.topaz.cmdb.server.model.operation.query.impl;

import com.melsaro.topaz.cmdb.server.model.manager.ModelQueryManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.operation.query.impl.AbstractModelQuery;

public class ModelQueryGetObjectsCount extends AbstractModelQuery {

    private static final String MODEL_OBJECTS_COUNT = "MODEL_OBJECTS_COUNT";

    protected void executeModelQuery(ModelQueryManager modelQueryManager, CmdbResponse response) {
    }

    public String getOperationName() {
        return "Model Query: get model objects count";
    }

    public void updateQueryWithResponse(CmdbResponse response) {
    }
}
