package com.melsaro.topaz.cmdb.shared.enrichment.definition.operation.query.impl;

import com.melsaro.topaz.cmdb.server.enrichment.definition.EnrichmentDefinitionManager;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentDefinitionsShallow;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.id.CmdbEnrichmentID;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;

/**
 * Query that asks the enrichment definition manager for shallow enrichment definitions made
 * invalid by the given pattern, optionally leaving one enrichment out. The result travels in the
 * response and is copied back by updateQueryWithResponse.
 */
public class EnrichmentQueryGetInvalidShallowEnrichmentDefinitions extends AbstractEnrichmentDefinitionQuery
{
	/**
	 * enrichmentExecuteQuery stores under this key and updateQueryWithResponse reads under it, so
	 * both must use the same string. Each query class holds its own copy of the literal.
	 */
	private static final String KEY_ENRICHMENT_DEFINITION_SHALLOW = "enrichment definition shallow";
	
	private Pattern _newPattern;
	/**
	 * Null means nothing is excluded. getOperationName uses this to choose between its two name
	 * forms.
	 */
	private CmdbEnrichmentID _enrichmentID;
	/**
	 * Stays null until updateQueryWithResponse has run.
	 */
	private EnrichmentDefinitionsShallow _shallowEnrichmentDefinitions;
	
	/**
	 * Constructs a query with a pattern.
	 * @param newPattern	The pattern affected by the update.
	 */
	public EnrichmentQueryGetInvalidShallowEnrichmentDefinitions(Pattern newPattern)
	{
		// The exclusion id stays null here, and null is what the manager receives as the excluded
		// id.
		setNewPattern(newPattern);
	}
	
	/**
	 * Constructs a query with a pattern and id of an excluded enrichment.
	 * @param newPattern	The pattern affected by the update.
	 * @param enrichmentID	The id of enrichment definition that should be excluded from the check.
	 */
	public EnrichmentQueryGetInvalidShallowEnrichmentDefinitions(Pattern newPattern, CmdbEnrichmentID enrichmentID)
	{
		// The pattern is checked before the id is stored, so a null pattern fails before any field
		// is set. A null enrichmentID is accepted and behaves like the one-argument constructor.
		setNewPattern(newPattern);
		setEnrichmentID(enrichmentID);
	}	
	
	/**
	 * Returns the operation name.
	 */
	public String getOperationName()
	{
		// The operation name (and description) is different depending on whether the enrichmentID field is used or not
		if(getEnrichmentID() != null)
		{
			return new StringBuffer().append("Enrichment Query: Get Invalid shallow enrichment definitions by pattern exclude enrichment")
				.append("{patternIds=")
				.append(getNewPattern())
				.append(" enrichment id=")
				.append(getEnrichmentID())
				.append('}')
				.toString();
		}
		else
		{
			return new StringBuffer().append("Enrichment Query: Get Invalid shallow enrichment definitions by pattern")
				.append("{patternIds=")
				.append(getNewPattern())
				.append('}')
				.toString();
		} 		
	}
	
	/**
	 * Calls <code>getInvalidShallowEnrichmentDefinitions()</code> on the manager.
	 * @param enrichmentDefinitionManager	The manager.
	 * @param response						The response object.
	 */	
	public void enrichmentExecuteQuery(EnrichmentDefinitionManager enrichmentDefinitionManager, CmdbResponse response)
	{
		// Getting and saving the results
		EnrichmentDefinitionsShallow enrichmentDefinitions = enrichmentDefinitionManager.getInvalidShallowEnrichmentDefinitions(getNewPattern(), getEnrichmentID());
		
		// Adding the response result
		response.addResult(KEY_ENRICHMENT_DEFINITION_SHALLOW, enrichmentDefinitions);
	}
	
	/**
	 * Updates the query with results from response.
	 * @param response	The response object.
	 */
	public void updateQueryWithResponse(CmdbResponse response)
	{
		// The cast expects the type stored by enrichmentExecuteQuery under the same key; any other
		// type throws ClassCastException. A null passes the cast and is stored as is.
		EnrichmentDefinitionsShallow enrichmentDefinitions = (EnrichmentDefinitionsShallow) response.getResult(KEY_ENRICHMENT_DEFINITION_SHALLOW);
	
		// Setting the shallow enrichment definitions
		setShallowEnrichmentDefinitions(enrichmentDefinitions);
	}
	
	/**
	 * Get pattern used in the update.
	 * @return The pattern used in the update.
	 */
	private Pattern getNewPattern()
	{
		return _newPattern;
	}
	
	/**
	 * Set the pattern used in the update.
	 * @param newPattern	The pattern used in the update.
	 */
	private void setNewPattern(Pattern newPattern)
	{
		// Both constructors pass through here, so no instance can exist with a null pattern.
		if(newPattern == null)
		{
			throw new IllegalArgumentException("New pattern can't be null");
		}
		_newPattern = newPattern;
	}
	
	/**
	 * Get cmdb id of enrichment to exclude.
	 * @return The id of enrichment to exclude.
	 */
	private CmdbEnrichmentID getEnrichmentID()
	{
		return _enrichmentID;
	}
	
	/**
	 * Set cmdb id of enrichment to exclude.
	 * @param enrichmentID	The id of enrichment to exclude.
	 */
	private void setEnrichmentID(CmdbEnrichmentID enrichmentID)
	{
		_enrichmentID = enrichmentID;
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
