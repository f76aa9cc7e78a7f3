/*
 * Marker subtype adding no methods; the mutable simple operand extends it.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.expression;

public interface EnrichmentImmutableSimpleOperand extends EnrichmentSimpleOperand {
}
