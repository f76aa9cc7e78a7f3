/*
 * Fetches every enrichment definition from the manager in one query. enrichmentExecuteQuery places
 * the collection in the response under a fixed key, and updateQueryWithResponse copies it from
 * there into a field read through getEnrichmentDefinitions; until that update the field is null.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.operation.query.impl;

import com.melsaro.topaz.cmdb.server.enrichment.definition.EnrichmentDefinitionManager;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentDefinitions;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;

public class EnrichmentQueryGetEnrichmentDefinitions extends AbstractEnrichmentDefinitionQuery {

	/**
	 * Key under which both steps exchange the collection; its text matches the single-definition
	 * query's key.
	 */
	private static final String KEY_ENRICHMENT_DEFINITION = "enrichment definition";

	private EnrichmentDefinitions _enrichmentDefinitions;

	public EnrichmentQueryGetEnrichmentDefinitions() {
		super();
	}

    public String getOperationName(){
        return "Enrichment Query: Get enrichments";
    }

    public void enrichmentExecuteQuery(EnrichmentDefinitionManager enrichmentDefinitionManager, CmdbResponse cmdbResponse) {
		EnrichmentDefinitions enrichmentDefinitions = enrichmentDefinitionManager.retrieveAllEnrichmentDefinitions();
		// The collection goes in unchecked, so a null from the manager passes straight through.
		cmdbResponse.addResult(KEY_ENRICHMENT_DEFINITION, enrichmentDefinitions);
	}


	public void updateQueryWithResponse(CmdbResponse cmdbResponse) {
		EnrichmentDefinitions enrichmentDefinitions = (EnrichmentDefinitions) cmdbResponse.getResult(KEY_ENRICHMENT_DEFINITION);
		setEnrichmentDefinitions(enrichmentDefinitions);
	}

	/**
	 * @return Returns the enrichmentDefinitions.
	 */
	public EnrichmentDefinitions getEnrichmentDefinitions() {
		return _enrichmentDefinitions;
	}
	/**
	 * @param enrichmentDefinitions The enrichmentDefinitions to set.
	 */
	private void setEnrichmentDefinitions(EnrichmentDefinitions enrichmentDefinitions) {
		_enrichmentDefinitions = enrichmentDefinitions;
	}
}
