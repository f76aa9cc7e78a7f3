package com.melsaro.topaz.cmdb.shared.enrichment.definition.definition;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.common.memento.MementoList;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.id.CmdbEnrichmentID;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.id.CmdbEnrichmentIDs;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbStringPropertyValues;

/**
 * Shallow Enrichment Definitions.
 */
public interface EnrichmentDefinitionsShallow extends MementoList {

    /**
     * Property name used for the shallow definition entries in this list.
     */
    public static final String ENRICHMENT_DEFINITION = "enrichmentDefinition";

    /**
     * Get EnrichmentDefinitionShallow.
     *
     * @param key
     * @return EnrichmentDefinitionShallow
     */
    EnrichmentDefinitionShallow get(Object key);

    /**
     * Return enrichment ids collection to be put into map.
     *
     * @return enrichment ids collection
     */
    CmdbEnrichmentIDs getEnrichmentIds();

    /**
     * Return enrichment names collection to be put into map.
     */
    CmdbStringPropertyValues getEnrichmentNames();

    /**
     * Set CmdbBeanData
     */
    void set(CmdbBeanData element);

    /**
     * Checks if contains enrichmentId and returns true or false
     * @param id
     * @return true if the enrichment id is contained
     */
    boolean containsById(CmdbEnrichmentID id);
}
