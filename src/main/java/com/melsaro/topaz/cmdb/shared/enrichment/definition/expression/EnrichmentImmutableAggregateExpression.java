/*
 * Marker subtype adding no methods; the mutable aggregate expression extends it.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.expression;

public interface EnrichmentImmutableAggregateExpression extends EnrichmentAggregateExpression {
}
