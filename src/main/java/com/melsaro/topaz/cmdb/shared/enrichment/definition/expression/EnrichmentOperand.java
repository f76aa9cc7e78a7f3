package com.melsaro.topaz.cmdb.shared.enrichment.definition.expression;

/**
 * EnrichmentOperand is either simple or complex operand in ER's expression.
 *
 */
public interface EnrichmentOperand extends EnrichmentExpression {
}
