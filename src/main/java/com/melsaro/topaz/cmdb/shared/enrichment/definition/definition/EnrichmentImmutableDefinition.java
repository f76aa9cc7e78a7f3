package com.melsaro.topaz.cmdb.shared.enrichment.definition.definition;

/**
 * Unmodifiable enrichment definition.
 * All reads can be done here, but no changes are possible.
 */

public interface EnrichmentImmutableDefinition extends EnrichmentDefinition {

}
