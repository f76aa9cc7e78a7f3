package com.melsaro.topaz.cmdb.shared.enrichment.definition.definition;

/**
 * EnrichmentAttributes contains all attributes needs to be changed for corresponding action.
 * It cannot be edited.
 */
public interface EnrichmentImmutableAttributes extends EnrichmentAttributes {


}
