package com.melsaro.topaz.cmdb.shared.enrichment.definition.operation.query.impl;

import com.melsaro.topaz.cmdb.server.enrichment.definition.EnrichmentDefinitionManager;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentDefinitionsShallow;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyValuesFactory;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbStringPropertyValues;

/**
 * Query that asks the enrichment definition manager for shallow enrichment definitions that use
 * given attributes of one class. The result is carried back in the response under a fixed key.
 */
public class EnrichmentQueryGetShallowEnrichmentDefinitionsUsingAttributes extends AbstractEnrichmentDefinitionQuery
{
	/**
	 * Must match between addResult in enrichmentExecuteQuery and getResult in
	 * updateQueryWithResponse.
	 */
	private static final String KEY_ENRICHMENT_DEFINITION_SHALLOW = "enrichment definition shallow";
	
	/**
	 * Never null or empty after construction.
	 */
	private String _className;
	/**
	 * Never null or empty after construction. It is stored by reference, so later changes by the
	 * caller show through.
	 */
	private CmdbStringPropertyValues _attributeNames;
	private EnrichmentDefinitionsShallow _shallowEnrichmentDefinitions;
	
	/**
	 * Constructs a query with a class name and attribute names.
	 * @param className		Name of the class.
	 * @param attributeNames	The attribute names in the class.
	 */
	public EnrichmentQueryGetShallowEnrichmentDefinitionsUsingAttributes(String className, CmdbStringPropertyValues attributeNames)
	{
		// The class name is validated first. If both arguments are invalid, the class-name
		// exception is the one thrown.
		setClassName(className);
		setAttributeNames(attributeNames);
	}
	
	/**
	 * Constructs a query with a class name and attribute name.
	 * @param className		Name of the class.
	 * @param attributeName	The attribute name in the class.
	 */
	public EnrichmentQueryGetShallowEnrichmentDefinitionsUsingAttributes(String className, String attributeName)
	{
		setClassName(className);
		
		// The single name is wrapped in a one-element collection so both constructors share
		// setAttributeNames. attributeName itself is not checked for null or empty in this class.
		CmdbStringPropertyValues attributeNames = CmdbPropertyValuesFactory.createCmdbStringPropertyValues();
		attributeNames.add(attributeName);
		
		setAttributeNames(attributeNames);
	}
		
	/**
	 * Returns the operation name.
	 */
	public String getOperationName()
	{
		// Both search criteria appear in the name, so two queries on the same class with different
		// attributes are told apart.
		return new StringBuffer()
			.append("Enrichment Query: Get shallow enrichment definitions using attributes")
			.append("{className=")
			.append(getClassName())
			.append(" attributeNames=")
			.append(getAttributeNames())
			.append('}')
			.toString();
	}
	
	/**
	 * Calls <code>getShallowEnrichmentDefinitionsUsingAttributes()</code> on the manager.
	 * @param enrichmentDefinitionManager	The manager.
	 * @param response						The response object.
	 */	
	public void enrichmentExecuteQuery(EnrichmentDefinitionManager enrichmentDefinitionManager, CmdbResponse response)
	{
		// Getting and saving the results
		EnrichmentDefinitionsShallow enrichmentDefinitions = enrichmentDefinitionManager.getShallowEnrichmentDefinitionsUsingAttributes(getClassName(), getAttributeNames());
		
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
	 * Get class name used as the criteria to search.
	 * @return The class name used as the criteria to search.
	 */
	private String getClassName()
	{
		return _className;
	}
	
	/**
	 * Set the class name used as the criteria to search.
	 * @param className		The class name used as the criteria to search.
	 */
	private void setClassName(String className)
	{
		// Only null and "" are rejected. A name made only of spaces passes.
		if(className == null || className.length() == 0)
		{
			throw new IllegalArgumentException("Class name can't be null neither empty");
		}
		_className = className;
	}
	
	/**
	 * Get attribute names used as the criteria to search.
	 * @return The attribute names used as the criteria to search.
	 */
	private CmdbStringPropertyValues getAttributeNames()
	{
		return _attributeNames;
	}
	
	/**
	 * Set the attribute names used as the criteria to search.
	 * @param attributeNames	The attribute names used as the criteria to search.
	 */
	private void setAttributeNames(CmdbStringPropertyValues attributeNames)
	{
		// An empty collection is rejected, so the manager always receives at least one entry.
		if(attributeNames == null || attributeNames.isEmpty())
		{
			throw new IllegalArgumentException("Attribute name can't be null neither empty");
		}
		_attributeNames = attributeNames;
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
