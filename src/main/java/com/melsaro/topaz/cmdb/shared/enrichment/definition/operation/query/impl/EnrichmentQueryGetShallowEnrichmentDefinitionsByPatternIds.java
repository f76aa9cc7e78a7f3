package com.melsaro.topaz.cmdb.shared.enrichment.definition.operation.query.impl;

import com.melsaro.topaz.cmdb.server.enrichment.definition.EnrichmentDefinitionManager;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentDefinitionsShallow;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyValuesFactory;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbPatternIDPropertyValues;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;

/**
 * Query that asks the enrichment definition manager for shallow enrichment definitions tied to one
 * or more pattern ids. The result is carried back in the response under a fixed key.
 */
public class EnrichmentQueryGetShallowEnrichmentDefinitionsByPatternIds extends AbstractEnrichmentDefinitionQuery
{
	/**
	 * Must match between addResult in enrichmentExecuteQuery and getResult in
	 * updateQueryWithResponse.
	 */
	private static final String KEY_ENRICHMENT_DEFINITION_SHALLOW = "enrichment definition shallow";
	
	/**
	 * After construction this is never null and never empty, because setPatternIds rejects both.
	 */
	private CmdbPatternIDPropertyValues _patternIds;
	private EnrichmentDefinitionsShallow _shallowEnrichmentDefinitions;
	
	/**
	 * Constructs a query with a pattern IDs.
	 * @param patternIds	The pattern ids that the enrichments are associated with.
	 */
	public EnrichmentQueryGetShallowEnrichmentDefinitionsByPatternIds(CmdbPatternIDPropertyValues patternIds)
	{
		setPatternIds(patternIds);
	}
	
	/**
	 * Constructs a query with a pattern ID.
	 * @param patternId	The pattern id that the enrichments are associated with.
	 */
	public EnrichmentQueryGetShallowEnrichmentDefinitionsByPatternIds(CmdbPatternID patternId)
	{
		// A single id is wrapped in a new one-element collection, so it reaches the manager
		// through the same method as the multi-id form.
		CmdbPatternIDPropertyValues patternIds = CmdbPropertyValuesFactory.createCmdbPatternIDPropertyValues();
		// This class never checks patternId itself for null. The emptiness check below sees only
		// the wrapper.
		patternIds.add(patternId);
		setPatternIds(patternIds);
	}
	
	/**
	 * Returns the operation name.
	 */
	public String getOperationName()
	{
		return new StringBuffer()
			.append("Enrichment Query: Get shallow enrichment definitions by pattern ids")
			.append("{patternIds=")
			.append(getPatternIds())
			.append('}')
			.toString();
	}
	
	/**
	 * Calls <code>getShallowEnrichmentDefinitionsByPatternIds()</code> on the manager.
	 * @param enrichmentDefinitionManager	The manager.
	 * @param response						The response object.
	 */	
	public void enrichmentExecuteQuery(EnrichmentDefinitionManager enrichmentDefinitionManager, CmdbResponse response)
	{
		// Getting and saving the results
		EnrichmentDefinitionsShallow enrichmentDefinitions = enrichmentDefinitionManager.getShallowEnrichmentDefinitionsByPatternIds(getPatternIds());
		
		// Adding the response result
		response.addResult(KEY_ENRICHMENT_DEFINITION_SHALLOW, enrichmentDefinitions);
	}
	
	/**
	 * Updates the query with results from response.
	 * @param response	The response object.
	 */
	public void updateQueryWithResponse(CmdbResponse response)
	{
		// A stored value of another type throws ClassCastException. A null is kept and later
		// returned by getShallowEnrichmentDefinitions.
		EnrichmentDefinitionsShallow enrichmentDefinitions = (EnrichmentDefinitionsShallow) response.getResult(KEY_ENRICHMENT_DEFINITION_SHALLOW);
	
		// Setting the shallow enrichment definitions
		setShallowEnrichmentDefinitions(enrichmentDefinitions);
	}
	
	/**
	 * Get pattern ids used as the criteria to search.
	 * @return The pattern ids used as the criteria to search.
	 */
	private CmdbPatternIDPropertyValues getPatternIds()
	{
		return _patternIds;
	}
	
	/**
	 * Set the pattern ids used as the criteria to search.
	 * @param patternIds	The pattern ids used as the criteria to search.
	 */
	private void setPatternIds(CmdbPatternIDPropertyValues patternIds)
	{
		// Both constructors end here, so an empty or null id set fails at construction rather than
		// at execution.
		if(patternIds == null || patternIds.isEmpty())
		{
			throw new IllegalArgumentException("Pattern id can't be null neither empty");
		}
		// The caller's collection is kept by reference, not copied. Changes the caller makes
		// afterwards show through in later calls.
		_patternIds = patternIds;
	}
		
	/**
	 * Returns the shallow definitions.
	 * @return	The shallow definitions.
	 */
	public EnrichmentDefinitionsShallow getShallowEnrichmentDefinitions()
	{
		return _shallowEnrichmentDefinitions;
	}
	
	/**
	 * Sets the shallow definitions.
	 * @param shallowEnrichmentDefinition	The shallow definitions.
	 */
	private void setShallowEnrichmentDefinitions(EnrichmentDefinitionsShallow shallowEnrichmentDefinition)
	{
		_shallowEnrichmentDefinitions = shallowEnrichmentDefinition;
	}

}
