/*
 * Immutable single expression that pairs an operand with a logical operator given as a string. It
 * can be built from those two parts or from another single expression, and both constructors just
 * pass to the base class.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.impl;

import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentImmutableSingleExpression;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentOperand;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentSingleExpression;

class EnrichmentImmutableSingleExpressionImpl extends EnrichmentSingleExpressionImpl implements EnrichmentImmutableSingleExpression {
	public EnrichmentImmutableSingleExpressionImpl(EnrichmentOperand operand, String logicalOperator) {
		super(operand, logicalOperator);
	}

	public EnrichmentImmutableSingleExpressionImpl(EnrichmentSingleExpression enrichmentSingleExpression) {
		super(enrichmentSingleExpression);
	}
}
