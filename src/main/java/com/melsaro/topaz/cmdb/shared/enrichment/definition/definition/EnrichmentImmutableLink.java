package com.melsaro.topaz.cmdb.shared.enrichment.definition.definition;

/**
 * Unmodifiable EnrichmentLink.
 */
public interface EnrichmentImmutableLink extends EnrichmentLink {

}
