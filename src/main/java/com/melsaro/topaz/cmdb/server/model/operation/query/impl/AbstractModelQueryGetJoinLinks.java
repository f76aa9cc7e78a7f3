/*
 * Holds the inputs shared by the join-link queries (source and destination element conditions, a
 * pattern join parameter and a link condition) and the links such a query returns. The constructor
 * runs each input's setter, so a null input throws IllegalArgumentException before any subclass
 * can execute. A subclass runs the query, stores the links through setResultModelLinks and adds
 * them to the response under RESULT_KEY. updateQueryWithResponse reads the same key back into the
 * result field, so the key written and the key read must stay the same.
 */
package com.melsaro.topaz.cmdb.server.model.operation.query.impl;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.operation.query.impl.AbstractModelQuery;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.LinkCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkJoinfParameter;

abstract class AbstractModelQueryGetJoinLinks extends AbstractModelQuery {
    private ElementCondition _srcCondition;
    private ElementCondition _dstCondition;
    private PatternLinkJoinfParameter _patternLinkJoinfParameter;
    private ModelLinks _resultModelLinks;
    private LinkCondition _linkCondition;

    /**
     * Subclasses write their result under this key, and updateQueryWithResponse below reads it
     * back.
     */
    protected static String RESULT_KEY = "result_key";

    protected AbstractModelQueryGetJoinLinks(ElementCondition src, ElementCondition dst, PatternLinkJoinfParameter joinfLinkParameter, LinkCondition linkCondition) {
        setSrcCondition(src);
        setDstCondition(dst);
        setPatternLinkJoinfParameter(joinfLinkParameter);
        setLinkCondition(linkCondition);
    }

    /**
     * Builds the text that subclasses append to their operation names. It holds the toString of
     * both element conditions and of the join parameter, each in brackets; the link condition is
     * not included.
     */
    protected String getParamsDescription() {
        return new StringBuffer()
                .append("source element condition [")
                .append(getSrcCondition())
                .append("], destination element condition [")
                .append(getDstCondition())
                .append("], pattern join link [")
                .append(getPatternLinkJoinfParameter())
                .append("] ")
                .toString();
    }

    public void updateQueryWithResponse(CmdbResponse response) {
        // The cast requires the value under RESULT_KEY to be a ModelLinks, or a ClassCastException
        // is thrown.
        setResultModelLinks((ModelLinks) response.getResult(RESULT_KEY));
    }

    protected ElementCondition getSrcCondition() {
        return _srcCondition;
    }

    private void setSrcCondition(ElementCondition srcCondition) {
        if (srcCondition == null) {
            throw new IllegalArgumentException("source element condition is null !!!");
        }
        _srcCondition = srcCondition;
    }

    protected ElementCondition getDstCondition() {
        return _dstCondition;
    }

    private void setDstCondition(ElementCondition dstCondition) {
        if (dstCondition == null) {
            throw new IllegalArgumentException("destination element condition is null !!!");
        }
        _dstCondition = dstCondition;
    }

    protected PatternLinkJoinfParameter getPatternLinkJoinfParameter() {
        return _patternLinkJoinfParameter;
    }

    private void setPatternLinkJoinfParameter(PatternLinkJoinfParameter joinfLinkParameter) {
        if (joinfLinkParameter == null) {
            throw new IllegalArgumentException("pattern link joinf parameter is null !!!");
        }
        _patternLinkJoinfParameter = joinfLinkParameter;
    }

    public ModelLinks getResultLinks() {
        return _resultModelLinks;
    }

    /**
     * Unlike the input setters, this one does no null check.
     */
    protected void setResultModelLinks(ModelLinks resultModelLinks) {
        _resultModelLinks = resultModelLinks;
    }

    public LinkCondition getLinkCondition() {
        return _linkCondition;
    }

    /**
     * Public, so the link condition can be replaced after construction, but still never with null.
     */
    public void setLinkCondition(LinkCondition linkCondition) {
        if (linkCondition == null) {
            throw new IllegalArgumentException("received null LinkCondition parameter");
        }
        this._linkCondition = linkCondition;
    }
}
