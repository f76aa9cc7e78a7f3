/*
 * Filters a given set of model links by a link condition through the manager's getLinks. It stores
 * the matching ModelLinks and adds them under "result_key". updateQueryWithResponse reads them
 * back. No setter here checks for null, so a null condition or link set is passed to the manager
 * unchanged.
 */
package com.melsaro.topaz.cmdb.server.model.operation.query.impl;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.manager.ModelQueryManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.operation.query.impl.AbstractModelQuery;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.LinkCondition;

import java.io.Serializable;

public class ModelQueryGetLinksByCondition extends AbstractModelQuery {
    private ModelLinks _linksForSearch;
    private ModelLinks _resultLinks;
    private LinkCondition _linkCondition;

    /**
     * A field separate from the join queries' key, though it has the same string value.
     */
    protected static String RESULT_KEY = "result_key";

    public ModelQueryGetLinksByCondition(LinkCondition linkCondition, ModelLinks linksForSearch) {
        // Neither setter validates, so the order of these calls does not matter.
        setLinksForSearch(linksForSearch);
        setLinkCondition(linkCondition);
    }


    protected void executeModelQuery(ModelQueryManager modelQueryManager, CmdbResponse response) {
        setResultLinks(modelQueryManager.getLinks(getLinkCondition(), getLinksForSearch()));
        // The cast throws ClassCastException if the returned links are not Serializable.
        response.addResult(RESULT_KEY, (Serializable) getResultLinks());
    }

    public String getOperationName() {
        // Appends the condition's toString, or "null" when no condition was given.
        return new StringBuffer().append("Model Query: Get Links By Condition: ").append(getLinkCondition()).toString();
    }

    public void updateQueryWithResponse(CmdbResponse response) {
        setResultLinks((ModelLinks) response.getResult(RESULT_KEY));
    }

    private LinkCondition getLinkCondition() {
        return _linkCondition;
    }

    private void setLinkCondition(LinkCondition linkCondition) {
        _linkCondition = linkCondition;
    }

    private ModelLinks getLinksForSearch() {
        return _linksForSearch;
    }

    private void setLinksForSearch(ModelLinks linksForSearch) {
        _linksForSearch = linksForSearch;
    }

    public ModelLinks getResultLinks() {
        return _resultLinks;
    }

    private void setResultLinks(ModelLinks resultLinks) {
        _resultLinks = resultLinks;
    }
}
