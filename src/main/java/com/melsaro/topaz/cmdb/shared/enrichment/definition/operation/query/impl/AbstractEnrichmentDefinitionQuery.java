/*
 * Base for enrichment definition queries: the generic enrichmentExecute entry point is routed to
 * the query-specific method, so subclasses only implement enrichmentExecuteQuery and their
 * response handling.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.operation.query.impl;

import com.melsaro.topaz.cmdb.server.enrichment.definition.EnrichmentDefinitionManager;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.operation.impl.AbstractEnrichmentDefinitionOperation;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.operation.query.EnrichmentQuery;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;

public abstract class AbstractEnrichmentDefinitionQuery extends AbstractEnrichmentDefinitionOperation implements EnrichmentQuery {
	
	public AbstractEnrichmentDefinitionQuery() {
		super();
	}
	/**
	 * @param enrichmentDefinitionManager
	 * @param cmdbResponse
	 */
	public void enrichmentExecute(EnrichmentDefinitionManager enrichmentDefinitionManager, CmdbResponse cmdbResponse) {
		// Pure delegation; nothing is done before or after the subclass query runs.
		enrichmentExecuteQuery(enrichmentDefinitionManager, cmdbResponse);
	}
}
