/*
 * Retrieves the enrichment definitions tied to one pattern ID. The constructor requires a non-null
 * ID; enrichmentExecuteQuery passes it to the manager and stores the returned collection in the
 * response under a fixed key, and updateQueryWithResponse reads it back into a field exposed by
 * getEnrichmentDefinitions. The ID also appears in the operation name.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.operation.query.impl;

import com.melsaro.topaz.cmdb.server.enrichment.definition.EnrichmentDefinitionManager;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentDefinitions;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;

public class EnrichmentQueryGetEnrichmentDefinitionsByPatternId extends AbstractEnrichmentDefinitionQuery {

	/**
	 * Written by the execute step and read by the update step; both must use this same string.
	 */
	private static final String KEY_ENRICHMENT_DEFINITIONS = "enrichment definitions";

	private CmdbPatternID _patternId;
	/**
	 * Null until updateQueryWithResponse has run.
	 */
	private EnrichmentDefinitions _enrichmentDefinitions = null;

	/**
	 * Constructor
	 * @param patternId pattern id
	 */
	public EnrichmentQueryGetEnrichmentDefinitionsByPatternId(CmdbPatternID patternId){
		setPatternId(patternId);
	}

    public String getOperationName(){
        // Uses the pattern ID's string form; the constructor guarantees the ID is non-null.
        return "Enrichment Query: Get enrichment by pattern id" +"{"+"patternId="+ getPatternId()+"}";
    }

	public void enrichmentExecuteQuery(EnrichmentDefinitionManager enrichmentDefinitionManager, CmdbResponse cmdbResponse) {
		EnrichmentDefinitions enrichmentDefinitions = enrichmentDefinitionManager.retrieveEnrichmentDefinitionsByPatternId(getPatternId());
		cmdbResponse.addResult(KEY_ENRICHMENT_DEFINITIONS, enrichmentDefinitions);
	}


	public void updateQueryWithResponse(CmdbResponse cmdbResponse) {
		// The cast holds as long as the value was put there by enrichmentExecuteQuery.
		EnrichmentDefinitions enrichmentDefinitions = (EnrichmentDefinitions) cmdbResponse.getResult(KEY_ENRICHMENT_DEFINITIONS);
		setEnrichmentDefinitions(enrichmentDefinitions);
	}


	/**
	 * @return Returns the patternId.
	 */
	private CmdbPatternID getPatternId() {
		return _patternId;
	}
	/**
	 * @param patternId The patternId to set.
	 */
	private void setPatternId(CmdbPatternID patternId) {
		if(patternId == null) {
			throw new IllegalArgumentException("Pattern id can't be null");
		}
		_patternId = patternId;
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
