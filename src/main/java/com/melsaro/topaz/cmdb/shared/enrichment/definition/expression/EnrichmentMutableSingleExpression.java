/*
 * Setters for the operand and the logical operator of a single expression; the operator is passed
 * as a string.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.expression;

// Mutable single expression
public interface EnrichmentMutableSingleExpression extends EnrichmentImmutableSingleExpression {

	public void setOperand(EnrichmentOperand operand);

	public void setLogicalOperator(String operator);

}
