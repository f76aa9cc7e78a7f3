/*
 * A query whose result travels in the response. executeModelQuery asks the query manager for the
 * layout of the links and stores the links under RESULT_KEY. updateQueryWithResponse later copies
 * the value under that same key back into the query, where getResultLinks returns it.
 */
package com.melsaro.topaz.cmdb.server.model.operation.query.impl;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.manager.ModelQueryManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.operation.query.impl.AbstractModelQuery;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout;

import java.io.Serializable;

/**
 * Reads the properties named by a layout for the given model links.
 */
public class ModelQueryGetLinksLayout extends AbstractModelQuery {
    /**
     * The writer and the reader both use this key, so changing it on one side only would lose the
     * result.
     */
    private static final String RESULT_KEY = "result_key";

    private ElementSimpleLayout _layout;
    private ModelLinks _modelLinks;
    private CmdbLinks _resultLinks;

    public ModelQueryGetLinksLayout(ElementSimpleLayout layout, ModelLinks modelLinks) {
        setLayout(layout);
        setModelLinks(modelLinks);
    }

    protected void executeModelQuery(ModelQueryManager modelQueryManager, CmdbResponse response) {
        // The result is also kept on this instance, so getResultLinks works right after execution,
        // even without a response round trip.
        setResultLinks(modelQueryManager.getLinksLayout(getModelLinks(), getLayout()));
        // The cast requires the links returned by the manager to be Serializable; otherwise it
        // throws ClassCastException.
        response.addResult(RESULT_KEY, (Serializable) getResultLinks());
    }

    public String getOperationName() {
        return "Model Query: Get Links Layout";
    }

    public void updateQueryWithResponse(CmdbResponse response) {
        // Replaces any result already held with the one the response carries.
        setResultLinks((CmdbLinks) response.getResult(RESULT_KEY));
    }

    /**
     * The links with the properties of the layout; null until the query has run.
     */
    public CmdbLinks getResultLinks() {
        return _resultLinks;
    }

    private void setResultLinks(CmdbLinks resultLinks) {
        _resultLinks = resultLinks;
    }

    private ElementSimpleLayout getLayout() {
        return _layout;
    }

    private void setLayout(ElementSimpleLayout layout) {
        _layout = layout;
    }

    private ModelLinks getModelLinks() {
        return _modelLinks;
    }

    private void setModelLinks(ModelLinks modelLinks) {
        _modelLinks = modelLinks;
    }
}
