/*
 * Marker subtype adding no methods; the mutable regular expression extends it.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.expression;

public interface EnrichmentImmutableRegularExpression extends EnrichmentRegularExpression {
}
