package com.melsaro.topaz.cmdb.shared.enrichment.definition.definition;

/**
 * EnrichmentImmutableActions store all actions as it is defined in enrichment.
 * Each of them in its turn has a list of attributes.
 * All the enrichment actions are stored in the order it needs to be applied for pattern.
 * All actions list cannot be edited.
 */
public interface EnrichmentImmutableActions extends EnrichmentActions {

}
