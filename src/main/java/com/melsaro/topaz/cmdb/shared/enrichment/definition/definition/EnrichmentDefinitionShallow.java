package com.melsaro.topaz.cmdb.shared.enrichment.definition.definition;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.id.CmdbEnrichmentID;

/**
 * Shallow version of an EnrichmentDefinition.
 */
public interface EnrichmentDefinitionShallow extends CmdbBeanData {
    
    /**
     * Property names under which the shallow fields are exposed. They are kept apart from the
     * getter names.
     */
    public static final String ENRICHMENT_ID = "enrichmentId";

    public static final String ENRICHMENT_NAME = "enrichmentName";

    /**
     * The value does not follow the camel-case form of the other keys. The constant name and its
     * string are independent of each other.
     */
    public static final String ENRICHMENT_DIAPLAY_NAME = "data_name";

    public static final String DESCRIPTION = "description";
    
    /**
     * Get enrichment ID.
     * @return enrichment ID
     */
    CmdbEnrichmentID getEnrichmentId();

    /**
     * Get enrichment name.
     * @return enrichment name
     */
    String getEnrichmentName();

    /**
     * Get enrichment display name.
     * @return enrichment display name
     */
    String getEnrichmentDisplayName();
    
    /**
     * Get description of enrichment.
     * @return description
     */
    String getDescription();
}
