package com.melsaro.topaz.cmdb.shared.enrichment.definition.definition;

/**
 * Unmodifiable EnrichmentObject.
 */
public interface EnrichmentImmutableObject extends EnrichmentObject {
}
