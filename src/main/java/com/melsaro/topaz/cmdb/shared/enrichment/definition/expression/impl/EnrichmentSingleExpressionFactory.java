/*
 * Creates single expressions as EnrichmentSingleExpressionImpl, copies them with their operand
 * rebuilt, and maps them to their digest form. The methods are static, and the private instance is
 * never handed out.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.impl;

import com.melsaro.topaz.cmdb.shared.bean.AbstractCmdbImmutableBean;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentOperand;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentSingleExpression;
import com.melsaro.topaz.cmdb.shared.model.factory.CmdbImmutableBeanFactory;

/**
 * Static factory for single expressions. The shared instance exists only so that the static
 * obtainDigest can reach obtainObject.
 */
public class EnrichmentSingleExpressionFactory extends CmdbImmutableBeanFactory {
	private static final EnrichmentSingleExpressionFactory THEINSTANCE = new EnrichmentSingleExpressionFactory();

	/**
	 * A null operand throws IllegalArgumentException; the operator may be null.
	 */
	public static EnrichmentSingleExpression create(EnrichmentOperand operand, String logicalOperator) {
		return new EnrichmentSingleExpressionImpl(operand, logicalOperator);
	}

	public static EnrichmentSingleExpression createFrom(EnrichmentSingleExpression enrichmentSingleExpression) {
		// The copy rebuilds the operand through the simple or complex operand factory; an operand
		// of any other kind makes the copy throw IllegalArgumentException.
		return new EnrichmentSingleExpressionImpl(enrichmentSingleExpression);
	}

	public static EnrichmentSingleExpression obtainDigest(EnrichmentSingleExpression enrichmentSingleExpression) {
		// The cast throws ClassCastException for an argument not extending
		// AbstractCmdbImmutableBean.
		return (EnrichmentSingleExpression) THEINSTANCE.obtainObject((AbstractCmdbImmutableBean) enrichmentSingleExpression);
	}
}
