package com.melsaro.topaz.cmdb.shared.enrichment.definition.operation.query.impl;

import com.melsaro.topaz.cmdb.server.enrichment.definition.EnrichmentDefinitionManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;

/**
 * Query that asks the enrichment definition manager whether the given pattern may be applied as an
 * update. The boolean answer is carried back in the response.
 */
public class EnrichmentQueryIsPatternUpdateValid extends AbstractEnrichmentDefinitionQuery
{
	private static final String KEY_IS_UPDATE_VALID = "is update valid";
	
	private Pattern _newPattern;
	/**
	 * Stays false until updateQueryWithResponse runs. Reading it earlier gives the same answer as
	 * an invalid update.
	 */
	private boolean _isUpdatePatternValid;
	
	/**
	 * Creates an instance of the query that checks pattern update validation.
	 * @param newPattern	The new pattern.  
	 */
	public EnrichmentQueryIsPatternUpdateValid(Pattern newPattern)
	{
		setNewPattern(newPattern);
	}	
	
	/**
	 * Returns the operation name.
	 */
	public String getOperationName()
	{
		return new StringBuffer().append("Enrichment Query: Is update pattern valid")
			.append("{newPattern=")
			.append(getNewPattern())
			.append('}')
			.toString();
	}
	
	/**
	 * Calls <code> isUpdatePatternValid()</code> on the manager.
	 * @param enrichmentDefinitionManager	The manager.
	 * @param response						The response object.
	 */	
	public void enrichmentExecuteQuery(EnrichmentDefinitionManager enrichmentDefinitionManager, CmdbResponse response)
	{
		// Getting and saving the results
		boolean isUpdatePatternValid = enrichmentDefinitionManager.isUpdatePatternValid(getNewPattern());
				
		// Adding the response result
		response.addResult(KEY_IS_UPDATE_VALID, isUpdatePatternValid);
	}
	
	/**
	 * Updates the query with results from response.
	 * @param response	The response object.
	 */
	public void updateQueryWithResponse(CmdbResponse response)
	{
		// The stored boolean was boxed into a Boolean by addResult. Passing it to the setter
		// unboxes it, so a null result throws NullPointerException.
		Boolean isUpdatePatternValid = (Boolean) response.getResult(KEY_IS_UPDATE_VALID);
		
		// Setting the update validation flag
		setIsUpdatePatternValid(isUpdatePatternValid);
	}	
	
	/**
	 * Get the new pattern.
	 * @return The new pattern.
	 */
	public Pattern getNewPattern()
	{
		return _newPattern;
	}
	
	/**
	 * Set the new pattern.
	 * @param pattern	The new pattern.
	 */
	private void setNewPattern(Pattern pattern)
	{
		// The only constructor goes through here, so the pattern is never null.
		if(pattern == null)
		{
			throw new IllegalArgumentException("New pattern can't be null");
		}
		_newPattern = pattern;
	}
	
	/**
	 * Returns whether the pattern update is valid.
	 * @return	Whether the pattern update is valid.
	 */
	public boolean getIsUpdatePatternValid()
	{
		return _isUpdatePatternValid;
	}

	/**
	 * Sets whether the pattern update is valid.
	 * @param isUpdatePatternValid	Whether the pattern update is valid.
	 */
	private void setIsUpdatePatternValid(boolean isUpdatePatternValid)
	{
		_isUpdatePatternValid = isUpdatePatternValid;
	}
}
