package com.melsaro.topaz.cmdb.shared.enrichment.definition.operation.query.impl;

import com.melsaro.topaz.cmdb.server.enrichment.definition.EnrichmentDefinitionManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyValuesFactory;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbStringPropertyValues;

import java.io.Serializable;

/**
 * This class is used to query for enrichments that consume a given attribute name
 */
public class EnrichmentQueryGetEnrichmentNamesUsingAttributes extends AbstractEnrichmentDefinitionQuery {

	private static final String KEY_ENRICHMENT_NAME = "enrichment name";

	/**
	 * _className is required and non-empty. _attributeNames is a non-null, non-empty list. Both
	 * are set only in the constructors.
	 */
	private String _className;
	private CmdbStringPropertyValues _attributeNames;
	private CmdbStringPropertyValues _enrichmentNames = null;

	/**
	 * Constructor. Specify attribute names as properties values.
	 * @param className class name
	 * @param attributeNames list of attribute names as cmdb properties values
	 */
	public EnrichmentQueryGetEnrichmentNamesUsingAttributes(String className, CmdbStringPropertyValues attributeNames){
		// The class name is checked before the attribute names, so a bad class name is reported
		// first.
		setClassName(className);
		setAttributeNames(attributeNames);
	}

    /**
     * Constructor. Specify an attribute name as specified
     * @param className class name
     * @param attName attribute name
     */
    public EnrichmentQueryGetEnrichmentNamesUsingAttributes(String className, String attName){
        setClassName(className);
        // Wraps the single attribute name in a one-element list, so both constructors share the
        // non-empty check in setAttributeNames.
        CmdbStringPropertyValues attributeNames = CmdbPropertyValuesFactory.createCmdbStringPropertyValues();
        attributeNames.add(attName);
        setAttributeNames(attributeNames);
    }

    public String getOperationName(){
        return "Enrichment Query: Get enrichment names using attributes" +"{"+"className="+ getClassName() +" attributeNames="+ getAttributeNames()+"}";
    }

	public void enrichmentExecuteQuery(EnrichmentDefinitionManager enrichmentDefinitionManager, CmdbResponse cmdbResponse) {
		CmdbStringPropertyValues enrichmentNames = enrichmentDefinitionManager.getEnrichmentNamesUsingAttributes(getClassName(), getAttributeNames());
		// The explicit Serializable cast is checked at run time and fails for a non-serializable
		// result. A null result passes.
		cmdbResponse.addResult(KEY_ENRICHMENT_NAME, (Serializable)enrichmentNames);
	}


	public void updateQueryWithResponse(CmdbResponse cmdbResponse) {
		CmdbStringPropertyValues enrichmentNames = (CmdbStringPropertyValues) cmdbResponse.getResult(KEY_ENRICHMENT_NAME);
		setEnrichmentNames(enrichmentNames);
	}

	/**
	 * Get the class name
	 * @return class name
	 */
	public String getClassName() {
		return _className;
	}
	/**
	 * Set the class name
	 * @param className class name
	 */
	private void setClassName(String className) {
		// An empty string is rejected as well as null, because the class name is required to scope
		// the attribute lookup.
		if(className == null || className.length() == 0) {
			throw new IllegalArgumentException("Class name can't be null neither empty");
		}
		_className = className;
	}
	/**
	 * Get the attribute names
	 * @return attribute names as properties values
	 */
	public CmdbStringPropertyValues getAttributeNames() {
		return _attributeNames;
	}

	/**
	 * Set the attribute names
	 * @param attributeNames attribute names as properties values
	 */
	private void setAttributeNames(CmdbStringPropertyValues attributeNames) {
		// Refuses a null or empty list. Individual names in the list are not checked.
		if(attributeNames == null || attributeNames.isEmpty()) {
			throw new IllegalArgumentException("Attribute name can't be null neither empty");
		}
		_attributeNames = attributeNames;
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
