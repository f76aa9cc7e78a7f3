/*
 * Mutable single expression: the constructors match the immutable class, and two public setters
 * expose the operand and the logical operator, both passing to the base class's setters.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.impl;

import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentMutableSingleExpression;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentOperand;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentSingleExpression;

class EnrichmentMutableSingleExpressionImpl extends EnrichmentImmutableSingleExpressionImpl implements EnrichmentMutableSingleExpression {
	public EnrichmentMutableSingleExpressionImpl(EnrichmentOperand operand, String logicalOperator) {
		super(operand, logicalOperator);
	}

	public EnrichmentMutableSingleExpressionImpl(EnrichmentSingleExpression enrichmentSingleExpression) {
		super(enrichmentSingleExpression);
	}

	public void setOperand(EnrichmentOperand operand) {
		super.setOperand(operand);
	}

	/**
	 * The operator is passed through as a plain string; any check on its value is left to the base
	 * class.
	 */
	public void setLogicalOperator(String logicalOperator) {
		super.setLogicalOperator(logicalOperator);
	}
}
