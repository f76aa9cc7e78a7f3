/*
 * Adds no members to EnrichmentAttribute and serves only as a type.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.definition;

public interface EnrichmentImmutableAttribute extends EnrichmentAttribute {
}
