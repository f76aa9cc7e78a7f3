/*
 * Fetches a layout of property values for a fixed set of model objects. The constructor keeps the
 * layout and the objects, and executeModelQuery passes both to the query manager's
 * getObjectsLayout. The CmdbObjects it returns go into _outgoingObjects and into the response
 * under RESULT_KEY. updateQueryWithResponse later fills the same field from that entry, so callers
 * always read the result through getOutgoingObjects.
 */
package com.melsaro.topaz.cmdb.server.model.operation.query.impl;

import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.model.manager.ModelQueryManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.operation.query.impl.AbstractModelQuery;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout;

import java.io.Serializable;

/**
 * Reads the properties named by a layout for the given model objects.
 */
public class ModelQueryGetObjectsLayout extends AbstractModelQuery {
    private static final String RESULT_KEY = "result_key";

    private ElementSimpleLayout _layout;
    private ModelObjects _modelObjects;
    private CmdbObjects _outgoingObjects;

    public ModelQueryGetObjectsLayout(ElementSimpleLayout layout, ModelObjects modelObjects) {
        setLayout(layout);
        setModelObjects(modelObjects);
    }

    protected void executeModelQuery(ModelQueryManager modelQueryManager, CmdbResponse response) {
        // The manager takes the objects first and the layout second, the reverse of the
        // constructor's order.
        setOutgoingObjects(modelQueryManager.getObjectsLayout(getModelObjects(), getLayout()));
        response.addResult(RESULT_KEY, (Serializable) getOutgoingObjects());
    }

    public String getOperationName() {
        // Unlike the condition queries, this name carries no detail of the layout or of the
        // objects.
        return "Model Query: Get Objects Layout";
    }

    public void updateQueryWithResponse(CmdbResponse response) {
        // The cast throws ClassCastException if the entry under RESULT_KEY holds anything other
        // than CmdbObjects.
        setOutgoingObjects((CmdbObjects) response.getResult(RESULT_KEY));
    }

    /**
     * The objects with the properties of the layout; null until the query has run.
     */
    public CmdbObjects getOutgoingObjects() {
        return _outgoingObjects;
    }

    private void setOutgoingObjects(CmdbObjects outgoingObjects) {
        _outgoingObjects = outgoingObjects;
    }

    private ElementSimpleLayout getLayout() {
        return _layout;
    }

    private void setLayout(ElementSimpleLayout layout) {
        _layout = layout;
    }

    private ModelObjects getModelObjects() {
        return _modelObjects;
    }

    private void setModelObjects(ModelObjects modelObjects) {
        _modelObjects = modelObjects;
    }
}
