package com.melsaro.topaz.cmdb.shared.enrichment.definition.definition;

/**
 * Unmodifiable EnrichmentParam.
 */
public interface EnrichmentImmutableParam extends EnrichmentParam {
}
