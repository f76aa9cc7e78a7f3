/*
 * Looks up links by a link condition alone, with no input link set, through the manager's
 * getCmdbLinks, and returns CmdbLinks rather than ModelLinks. executeModelQuery delegates to the
 * protected findResultLinks, so a subclass can change how the links are found. The result goes
 * under "result_key" and updateQueryWithResponse reads it back.
 */
package com.melsaro.topaz.cmdb.server.model.operation.query.impl;

import com.melsaro.topaz.cmdb.server.model.manager.ModelQueryManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.operation.query.impl.AbstractModelQuery;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.LinkCondition;

import java.io.Serializable;

public class ModelQueryGetLinksByConditionNoLinks extends AbstractModelQuery {

    private CmdbLinks _resultLinks;
    private LinkCondition _linkCondition;

    protected static String RESULT_KEY = "result_key";


    public ModelQueryGetLinksByConditionNoLinks(LinkCondition linkCondition) {
        setLinkCondition(linkCondition);
    }

    protected void executeModelQuery(ModelQueryManager modelQueryManager, CmdbResponse response) {
        // All execution work happens in findResultLinks.
        findResultLinks(modelQueryManager, response);
    }

    protected void findResultLinks(ModelQueryManager modelQueryManager, CmdbResponse response) {
        CmdbLinks cmdbLinks = modelQueryManager.getCmdbLinks(getLinkCondition());
        setResultLinks(cmdbLinks);
        // Adds the same object just stored. The cast throws ClassCastException if it is not
        // Serializable.
        response.addResult(RESULT_KEY, (Serializable) getResultLinks());
    }

    public String getOperationName() {
        // The text matches ModelQueryGetLinksByCondition's, so the two queries cannot be told
        // apart by operation name alone.
        return new StringBuffer().append("Model Query: Get Links By Condition: ").append(getLinkCondition()).toString();
    }

    public void updateQueryWithResponse(CmdbResponse response) {
        // The cast requires a CmdbLinks under the key. Unlike in most of the other queries, null
        // is stored without a check.
        setResultLinks((CmdbLinks) response.getResult(RESULT_KEY));
    }

    public CmdbLinks getResultLinks() {
        return _resultLinks;
    }

    private void setResultLinks(CmdbLinks resultLinks) {
        _resultLinks = resultLinks;
    }

    private LinkCondition getLinkCondition() {
        return _linkCondition;
    }

    private void setLinkCondition(LinkCondition linkCondition) {
        _linkCondition = linkCondition;
    }
}
