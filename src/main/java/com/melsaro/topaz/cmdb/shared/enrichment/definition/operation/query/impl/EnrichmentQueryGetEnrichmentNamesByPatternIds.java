package com.melsaro.topaz.cmdb.shared.enrichment.definition.operation.query.impl;

import com.melsaro.topaz.cmdb.server.enrichment.definition.EnrichmentDefinitionManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyValuesFactory;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbPatternIDPropertyValues;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbStringPropertyValues;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;

import java.io.Serializable;

/**
 * This class is used to query for enrichments given the pattern ids
 */
public class EnrichmentQueryGetEnrichmentNamesByPatternIds extends AbstractEnrichmentDefinitionQuery {

	/**
	 * Shared by the write in enrichmentExecuteQuery and the read in updateQueryWithResponse.
	 */
	private static final String KEY_ENRICHMENT_NAME = "enrichment name";

	private CmdbPatternIDPropertyValues _patternIds;
	private CmdbStringPropertyValues _enrichmentNames = null;

	/**
	 * Constructor. specify pattern ids as properties values.
	 * @param patternIds list of pattern ids as cmdb properties values
	 */
	public EnrichmentQueryGetEnrichmentNamesByPatternIds(CmdbPatternIDPropertyValues patternIds){
		setPatternIds(patternIds);
	}

    /**
     * Constructor. specify a single pattern id as specified
     * @param patternId the pattern id
     */
    public EnrichmentQueryGetEnrichmentNamesByPatternIds(CmdbPatternID patternId){
        // Wraps the single ID in a one-element list, so both constructors go through the same
        // non-empty check.
        CmdbPatternIDPropertyValues patternIds = CmdbPropertyValuesFactory.createCmdbPatternIDPropertyValues();
        patternIds.add(patternId);
        setPatternIds(patternIds);
    }

    public String getOperationName(){
        return "Enrichment Query: Get enrichment names by pattern ids" +"{"+"patternIds="+ getPatternIds()+"}";
    }

	public void enrichmentExecuteQuery(EnrichmentDefinitionManager enrichmentDefinitionManager, CmdbResponse cmdbResponse) {
		CmdbStringPropertyValues enrichmentNames = enrichmentDefinitionManager.getEnrichmentNamesByPatternIds(getPatternIds());
		// The cast is checked at run time. A returned value that does not implement Serializable
		// fails here, while null passes.
		cmdbResponse.addResult(KEY_ENRICHMENT_NAME, (Serializable)enrichmentNames);
	}


	public void updateQueryWithResponse(CmdbResponse cmdbResponse) {
		CmdbStringPropertyValues enrichmentNames = (CmdbStringPropertyValues) cmdbResponse.getResult(KEY_ENRICHMENT_NAME);
		setEnrichmentNames(enrichmentNames);
	}


	/**
	 * Get the pattern ids
	 * @return Returns pattern ids as properties values.
	 */
	private CmdbPatternIDPropertyValues getPatternIds() {
		return _patternIds;
	}

	/**
	 * Set the pattern ids
	 * @param patternIds pattern ids as properties values
	 */
	private void setPatternIds(CmdbPatternIDPropertyValues patternIds) {
		// Both null and an empty list are refused, so a query never runs without at least one
		// pattern ID.
		if(patternIds == null || patternIds.isEmpty()) {
			throw new IllegalArgumentException("Pattern id can't be null neither empty");
		}
		_patternIds = patternIds;
	}

	/**
	 * Get the enrichment names
	 * @return enrichment names as properties values
	 */
	public CmdbStringPropertyValues getEnrichmentNames() {
		return _enrichmentNames;
	}

	/**
	 * Set the enrichment names
	 * @param enrichmentNames enrichment names as properties values
	 */
	private void setEnrichmentNames(CmdbStringPropertyValues enrichmentNames) {
		_enrichmentNames = enrichmentNames;
	}
}
