/*
 * Adds a lookup by attribute name to the bean list, so callers can tell whether an attribute is
 * present without walking the elements.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.definition;

import com.melsaro.topaz.cmdb.shared.common.memento.MementoList;

/**
 * The attributes set by one enrichment action.
 */
public interface EnrichmentAttributes extends MementoList {

    /**
     * Object type of the attributes in their CMDB graph form; also the key of their memento.
     */
    public static final String ENRICHMENT_ATTRIBUTES = "EnrichmentAttributesImpl";

    /**
     * Takes an Object, so any value can be tested against the attribute names.
     */
    boolean containsByName(Object attributeName);
}
