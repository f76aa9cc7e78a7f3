/*
 * Marker subtype adding no methods; the mutable complex operand extends it.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.expression;

public interface EnrichmentImmutableComplexOperand extends EnrichmentComplexOperand {
}
