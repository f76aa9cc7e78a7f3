/*
 * Declares a list of enrichment definitions that also behaves as a memento list. The list has its
 * own name, and lookup, replacement and removal are keyed by enrichment name. set is the one
 * operation that takes a whole definition, as bean data, rather than a name.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.definition;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.common.memento.MementoList;

/**
 * A named list of enrichment definitions, searchable by enrichment name.
 */
public interface EnrichmentDefinitions extends MementoList {

    /**
     * Object type of the list in its CMDB graph form; also the key of its memento.
     */
    public static final String ENRICHMENT_DEFINITIONS = "EnrichmentDefinitionsImpl";

    String getEnrichmentsName();

    boolean containsByName(Object enrichmentName);

    /**
     * @return the definition with this name, or null
     */
    EnrichmentDefinition get(Object enrichmentName);

    /**
     * Replaces the element equal to the given definition.
     */
    void set(CmdbBeanData enrichmentDefinition);

    /**
     * Removes the definition with this name.
     */
    boolean remove(Object enrichmentName);
}
