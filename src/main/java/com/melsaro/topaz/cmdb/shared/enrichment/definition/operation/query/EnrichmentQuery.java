/*
 * Declares a query operation that reads from an enrichment definition manager and writes what it
 * finds into a response.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.operation.query;

import com.melsaro.topaz.cmdb.server.enrichment.definition.EnrichmentDefinitionManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.operation.query.CmdbQuery;

public interface EnrichmentQuery extends CmdbQuery {
	
	public void enrichmentExecuteQuery(EnrichmentDefinitionManager enrichmentDefinitionManager, CmdbResponse cmdbResponse);

}
