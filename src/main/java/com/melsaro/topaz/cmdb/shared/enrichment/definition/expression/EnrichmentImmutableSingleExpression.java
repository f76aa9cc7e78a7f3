/*
 * Marker subtype adding no methods; the mutable single expression extends it.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.expression;

public interface EnrichmentImmutableSingleExpression extends EnrichmentSingleExpression {
}
