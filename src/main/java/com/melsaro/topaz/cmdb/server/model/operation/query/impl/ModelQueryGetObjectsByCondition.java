/*
 * Wraps one condition search as a model query. The constructor keeps the condition and the objects
 * to search, and executeModelQuery asks the query manager for the matching objects. It stores them
 * in the result field and in the response. updateQueryWithResponse copies that response entry back
 * into the same field. getResultModelObjects therefore stays null until one of the two has run on
 * this instance.
 */
package com.melsaro.topaz.cmdb.server.model.operation.query.impl;

import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.model.manager.ModelQueryManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.operation.query.impl.AbstractModelQuery;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;

import java.io.Serializable;

/**
 * Selects from a given set of model objects those that match an element condition.
 */
public class ModelQueryGetObjectsByCondition extends AbstractModelQuery {
    /**
     * Key used by executeModelQuery to write the entry and by updateQueryWithResponse to read it,
     * so both must keep the same key.
     */
    private static final String RESULT_KEY = "result_key";

    private ElementCondition _condition;
    private ModelObjects _objectsForSearch;
    private ModelObjects _resultModelObjects;

    public ModelQueryGetObjectsByCondition(ElementCondition condition, ModelObjects objectsForSearch) {
        setCondition(condition);
        setObjectsForSearch(objectsForSearch);
    }

    protected void executeModelQuery(ModelQueryManager modelQueryManager, CmdbResponse response) {
        setResultModelObjects(modelQueryManager.getObjects(getCondition(), getObjectsForSearch()));
        // The cast compiles for any ModelObjects, but it throws ClassCastException at run time if
        // the implementation returned is not Serializable.
        response.addResult(RESULT_KEY, (Serializable) getResultModelObjects());
    }

    public String getOperationName() {
        // StringBuffer.append(Object) uses the condition's toString, or the text null when no
        // condition was given.
        return new StringBuffer().append("Model Query: Get Objects By Condition: ").append(getCondition()).toString();
    }

    public void updateQueryWithResponse(CmdbResponse response) {
        setResultModelObjects((ModelObjects) response.getResult(RESULT_KEY));
    }

    public ModelObjects getResultModelObjects() {
        return _resultModelObjects;
    }

    private void setResultModelObjects(ModelObjects resultModelObjects) {
        _resultModelObjects = resultModelObjects;
    }

    private ElementCondition getCondition() {
        return _condition;
    }

    private void setCondition(ElementCondition condition) {
        _condition = condition;
    }

    private ModelObjects getObjectsForSearch() {
        return _objectsForSearch;
    }

    private void setObjectsForSearch(ModelObjects objectsForSearch) {
        _objectsForSearch = objectsForSearch;
    }
}
