package com.melsaro.topaz.cmdb.shared.enrichment.definition.operation.query.impl;

import com.melsaro.topaz.cmdb.server.enrichment.definition.EnrichmentDefinitionManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyValuesFactory;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbStringPropertyValues;

import java.io.Serializable;

/**
 * This class is used to query for enrichments that depend on a given class name
 */
public class EnrichmentQueryGetEnrichmentNamesUsingClasses extends AbstractEnrichmentDefinitionQuery {

	/**
	 * Shared by the write in enrichmentExecuteQuery and the read in updateQueryWithResponse.
	 */
	private static final String KEY_ENRICHMENT_NAME = "enrichment name";

	private CmdbStringPropertyValues _classNames;
	private CmdbStringPropertyValues _enrichmentNames = null;

	/**
	 * Constructor, Specify the class names as properties values
	 * @param classNames the class names as a list of cmdb properties values
	 */
	public EnrichmentQueryGetEnrichmentNamesUsingClasses(CmdbStringPropertyValues classNames){
		setClassNames(classNames);
	}

    /**
     * Constructor, Specify the class name as specified
     * @param className the class name
     */
    public EnrichmentQueryGetEnrichmentNamesUsingClasses(String className){
        // Wraps the single class name in a one-element list, so both constructors go through
        // setClassNames' non-empty check.
        CmdbStringPropertyValues classNames = CmdbPropertyValuesFactory.createCmdbStringPropertyValues();
        classNames.add(className);
        setClassNames(classNames);
    }

    public String getOperationName(){
        return "Enrichment Query: Get enrichment names using classes" +"{"+"classNames="+ getClassNames()+"}";
    }

	public void enrichmentExecuteQuery(EnrichmentDefinitionManager enrichmentDefinitionManager, CmdbResponse cmdbResponse) {
		CmdbStringPropertyValues enrichmentNames = enrichmentDefinitionManager.getEnrichmentNamesUsingClasses(getClassNames());
		// The explicit Serializable cast is checked at run time and fails for a non-serializable
		// result. A null result passes.
		cmdbResponse.addResult(KEY_ENRICHMENT_NAME, (Serializable)enrichmentNames);
	}


	public void updateQueryWithResponse(CmdbResponse cmdbResponse) {
		CmdbStringPropertyValues enrichmentNames = (CmdbStringPropertyValues) cmdbResponse.getResult(KEY_ENRICHMENT_NAME);
		setEnrichmentNames(enrichmentNames);
	}

	/**
	 * Get the class names
	 * @return the class names as properties value
	 */
	public CmdbStringPropertyValues getClassNames() {
		return _classNames;
	}

	/**
	 * Set the class names
	 * @param classNames the class names as properties values
	 */
	private void setClassNames(CmdbStringPropertyValues classNames) {
		// Refuses a null or empty list, so at least one class name is always sent to the manager.
		// Individual names are not checked.
		if(classNames == null || classNames.isEmpty()) {
			throw new IllegalArgumentException("Class name can't be null neither empty");
		}
		_classNames = classNames;
	}

	/**
	 * Get enrichment names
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
