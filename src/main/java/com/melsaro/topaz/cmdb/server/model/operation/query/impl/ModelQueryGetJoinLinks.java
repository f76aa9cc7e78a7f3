/*
 * Concrete join-link query. It passes the four inherited inputs to the manager's getJoinLinks and
 * stores the returned links as the result. It adds them under the inherited RESULT_KEY, where the
 * base updateQueryWithResponse finds them.
 */
package com.melsaro.topaz.cmdb.server.model.operation.query.impl;

import com.melsaro.topaz.cmdb.server.model.manager.ModelQueryManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.LinkCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkJoinfParameter;

import java.io.Serializable;

public class ModelQueryGetJoinLinks extends AbstractModelQueryGetJoinLinks {

	public ModelQueryGetJoinLinks(ElementCondition src, ElementCondition dst,
			PatternLinkJoinfParameter joinfLinkParameter, LinkCondition linkCondition) {
		super(src, dst, joinfLinkParameter, linkCondition);
	}

	protected void executeModelQuery(ModelQueryManager modelQueryManager,
			CmdbResponse response) {
		setResultModelLinks(modelQueryManager.getJoinLinks(
				getSrcCondition(), 
				getDstCondition(), 
				getPatternLinkJoinfParameter(),
				getLinkCondition()));

		// The cast throws ClassCastException if the returned ModelLinks is not Serializable.
		response.addResult(RESULT_KEY, (Serializable) getResultLinks());
	}

	/**
	 * The name carries the parameter description, so logged names tell queries apart by their
	 * conditions.
	 */
	public String getOperationName() {
		return new StringBuffer().append("Model Query: Get Join Links : ").append(
				getParamsDescription()).toString();
	}

}
