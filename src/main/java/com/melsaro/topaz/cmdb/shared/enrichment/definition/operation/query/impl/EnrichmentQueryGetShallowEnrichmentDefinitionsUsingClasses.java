package com.melsaro.topaz.cmdb.shared.enrichment.definition.operation.query.impl;

import com.melsaro.topaz.cmdb.server.enrichment.definition.EnrichmentDefinitionManager;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentDefinitionsShallow;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyValuesFactory;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbStringPropertyValues;

/**
 * Query that asks the enrichment definition manager for shallow enrichment definitions that use
 * any of the given classes. The result is carried back in the response under a fixed key.
 */
public class EnrichmentQueryGetShallowEnrichmentDefinitionsUsingClasses extends AbstractEnrichmentDefinitionQuery
{
	/**
	 * Must match between addResult in enrichmentExecuteQuery and getResult in
	 * updateQueryWithResponse.
	 */
	private static final String KEY_ENRICHMENT_DEFINITION_SHALLOW = "enrichment definition shallow";
	
	/**
	 * Never null or empty after construction. It is held by reference, so later changes by the
	 * caller show through.
	 */
	private CmdbStringPropertyValues _classNames;
	private EnrichmentDefinitionsShallow _shallowEnrichmentDefinitions;

	/**
	 * Constructs a query with class names.
	 * @param classNames	Criteria collection for the classes used in search.
	 */
	public EnrichmentQueryGetShallowEnrichmentDefinitionsUsingClasses(CmdbStringPropertyValues classNames)
	{
		setClassNames(classNames);
	}
	
	/**
	 * Constructs a query with class name.
	 * @param className	Criterium for the class to search.
	 */
	public EnrichmentQueryGetShallowEnrichmentDefinitionsUsingClasses(String className)
	{
		// The single name is wrapped in a one-element collection. Unlike setClassName in the
		// attributes query, nothing here rejects a null or empty className itself.
		CmdbStringPropertyValues classNames = CmdbPropertyValuesFactory.createCmdbStringPropertyValues();
		classNames.add(className);
		setClassNames(classNames);
	}
	
	/**
	 * Returns the operation name.
	 */
	public String getOperationName()
	{
		return new StringBuffer()
			.append("Enrichment Query: Get shallow enrichment definitions using classes")
			.append("{classNames=")
			.append(getClassNames())
			.append('}')
			.toString();
	}
	
	/**
	 * Calls <code>getShallowEnrichmentDefinitionsUsingClasses()</code> on the manager.
	 * @param enrichmentDefinitionManager	The manager.
	 * @param response						The response object.
	 */
	public void enrichmentExecuteQuery(EnrichmentDefinitionManager enrichmentDefinitionManager, CmdbResponse response)
	{
		// Getting and saving the results
		EnrichmentDefinitionsShallow enrichmentDefinitions = enrichmentDefinitionManager.getShallowEnrichmentDefinitionsUsingClasses(getClassNames());
		
		// Adding the response result
		response.addResult(KEY_ENRICHMENT_DEFINITION_SHALLOW, enrichmentDefinitions);
	}
	
	/**
	 * Updates the query with results from response.
	 * @param response	The response object.
	 */
	public void updateQueryWithResponse(CmdbResponse response)
	{
		// A stored value of another type throws ClassCastException. A null is kept as the result.
		EnrichmentDefinitionsShallow enrichmentDefinitions = (EnrichmentDefinitionsShallow) response.getResult(KEY_ENRICHMENT_DEFINITION_SHALLOW);
	
		// Setting the shallow enrichment definitions
		setShallowEnrichmentDefinitions(enrichmentDefinitions);
	}
	
	/**
	 * Get class names used as the criteria to search.
	 * @return The class names used as the criteria to search.
	 */
	private CmdbStringPropertyValues getClassNames()
	{
		return _classNames;
	}
	
	/**
	 * Set the class names used as the criteria to search.
	 * @param classNames		The class names used as the criteria to search.
	 */
	private void setClassNames(CmdbStringPropertyValues classNames)
	{
		// Both constructors end here, so the manager never receives a null or empty class set from
		// this query.
		if(classNames == null || classNames.isEmpty())
		{
			throw new IllegalArgumentException("Class name can't be null neither empty");
		}
		_classNames = classNames;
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
	 * @param shallowEnrichmentDefinitions	The shallow definitions.
	 */
	private void setShallowEnrichmentDefinitions(EnrichmentDefinitionsShallow shallowEnrichmentDefinitions)
	{
		_shallowEnrichmentDefinitions = shallowEnrichmentDefinitions;
	}

}
