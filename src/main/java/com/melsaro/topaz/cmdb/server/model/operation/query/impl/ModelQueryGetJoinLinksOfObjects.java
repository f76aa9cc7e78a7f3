/*
 * Join-link query limited to given source and destination object sets. The manager's six-argument
 * getJoinLinks receives both conditions, both object sets, the join parameter and the link
 * condition. Construction checks the inherited inputs first, then requires both object sets to be
 * non-null and non-empty. The result is stored and added under the inherited RESULT_KEY for the
 * base updateQueryWithResponse to read back.
 */
package com.melsaro.topaz.cmdb.server.model.operation.query.impl;

import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.model.manager.ModelQueryManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.LinkCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkJoinfParameter;

import java.io.Serializable;

public class ModelQueryGetJoinLinksOfObjects extends AbstractModelQueryGetJoinLinks {
    private ModelObjects _srcModelObjects;
    private ModelObjects _dstModelObjects;

    public ModelQueryGetJoinLinksOfObjects(ElementCondition src, ElementCondition dst,
                                           ModelObjects srcObjects, ModelObjects dstObjects,
                                           PatternLinkJoinfParameter joinfLinkParameter,
                                           LinkCondition linkCondition) {
        // Must come first in a Java constructor, so a null condition or parameter fails before the
        // object sets are checked.
        super(src, dst, joinfLinkParameter, linkCondition);

        setSrcModelObjects(srcObjects);
        setDstModelObjects(dstObjects);
    }

    protected void executeModelQuery(ModelQueryManager modelQueryManager, CmdbResponse response) {
        // The object sets go between the element conditions and the join parameter. Swapping
        // source and destination here would reverse the join direction.
        setResultModelLinks(
                modelQueryManager.getJoinLinks(
                        getSrcCondition(),
                        getDstCondition(),
                        getSrcModelObjects(),
                        getDstModelObjects(),
                        getPatternLinkJoinfParameter(),
                        getLinkCondition()));

        // The cast throws ClassCastException if the returned links are not Serializable.
        response.addResult(RESULT_KEY, (Serializable) getResultLinks());
    }

    /**
     * Uses the shared description, which does not list the object sets.
     */
    public String getOperationName() {
        return new StringBuffer().append("Model Query: Get Join Links of objects : ").append(
                getParamsDescription()).toString();
    }

    private ModelObjects getSrcModelObjects() {
        return _srcModelObjects;
    }

    private void setSrcModelObjects(ModelObjects srcModelObjects) {
        // An empty set is rejected as well as null, because there would be nothing to join from.
        if (srcModelObjects == null || srcModelObjects.size() == 0) {
            throw new IllegalArgumentException("source model objects is null or empty !!!");
        }
        _srcModelObjects = srcModelObjects;
    }

    private ModelObjects getDstModelObjects() {
        return _dstModelObjects;
    }

    private void setDstModelObjects(ModelObjects dstModelObjects) {
        // The error message calls the destination set "target".
        if (dstModelObjects == null || dstModelObjects.size() == 0) {
            throw new IllegalArgumentException("target model objects is null or empty !!!");
        }
        _dstModelObjects = dstModelObjects;
    }
}
