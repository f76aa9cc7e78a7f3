/*
 * Runs a condition search over the whole model rather than over a given object set.
 * executeModelQuery passes only the condition to the query manager and stores the returned IDs in
 * the result field and in the response. updateQueryWithResponse restores the field from that
 * response entry.
 */
package com.melsaro.topaz.cmdb.server.model.operation.query.impl;

import com.melsaro.topaz.cmdb.server.model.manager.ModelQueryManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.model.operation.query.impl.AbstractModelQuery;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;

import java.io.Serializable;

/**
 * Looks up objects by an element condition alone, with no object set to search, and returns their
 * IDs rather than model objects.
 */
public class ModelQueryGetObjectsByConditionNoObjects extends AbstractModelQuery {
    private static final String RESULT_KEY = "result_key";

    private ElementCondition _condition;
    private CmdbObjectIds _resultObjectIDs;

    public ModelQueryGetObjectsByConditionNoObjects(ElementCondition condition) {
        setCondition(condition);
    }

    protected void executeModelQuery(ModelQueryManager modelQueryManager, CmdbResponse response) {
        setResultObjectIDs(modelQueryManager.getObjectIDs(getCondition()));
        // The cast throws ClassCastException if the CmdbObjectIds returned is not Serializable.
        response.addResult(RESULT_KEY, (Serializable) getResultObjectIDs());
    }

    public String getOperationName() {
        // Same prefix as ModelQueryGetObjectsByCondition, so two operation names with equal
        // conditions cannot be told apart.
        return new StringBuffer().append("Model Query: Get Objects By Condition: ").append(getCondition()).toString();
    }

    public void updateQueryWithResponse(CmdbResponse response) {
        // Reads back the entry that executeModelQuery wrote under the same key.
        setResultObjectIDs((CmdbObjectIds) response.getResult(RESULT_KEY));
    }

    public CmdbObjectIds getResultObjectIDs() {
        return _resultObjectIDs;
    }

    private void setResultObjectIDs(CmdbObjectIds resultObjectIDs) {
        _resultObjectIDs = resultObjectIDs;
    }

    private ElementCondition getCondition() {
        return _condition;
    }

    private void setCondition(ElementCondition condition) {
        _condition = condition;
    }
}
