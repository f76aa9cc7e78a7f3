package com.melsaro.topaz.cmdb.shared.enrichment.definition.definition;

/**
 * Enrichment action on an object.
 */
public interface EnrichmentObject extends EnrichmentAction {

    /**
     * Object type of the object action in its CMDB graph form; also the key of its memento.
     */
    public static final String ENRICHMENT_OBJECT = "EnrichmentObjectImpl";
}
