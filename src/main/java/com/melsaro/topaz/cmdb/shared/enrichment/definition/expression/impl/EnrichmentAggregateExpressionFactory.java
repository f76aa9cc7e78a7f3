/*
 * Static factory for aggregate expressions. Mutable ones start empty, from a regular expression,
 * or from an existing aggregate expression; immutable ones start empty or from a regular
 * expression. obtainDigest is the only method that uses the shared instance, going through the
 * inherited obtainObject.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.impl;

import com.melsaro.topaz.cmdb.shared.bean.AbstractCmdbImmutableBean;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentAggregateExpression;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentImmutableAggregateExpression;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentMutableAggregateExpression;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentRegularExpression;
import com.melsaro.topaz.cmdb.shared.model.factory.CmdbImmutableBeanFactory;

public class EnrichmentAggregateExpressionFactory extends CmdbImmutableBeanFactory {

	/**
	 * Created once when the class loads; it is needed because obtainObject is an inherited
	 * instance method.
	 */
	private static final EnrichmentAggregateExpressionFactory THEINSTANCE = new EnrichmentAggregateExpressionFactory();

	/**
	 * Each create method returns a new instance on every call.
	 */
	public static EnrichmentMutableAggregateExpression createEnrichmentMutableAggregateExpression() {
		return new EnrichmentMutableAggregateExpressionImpl();
	}

	public static EnrichmentMutableAggregateExpression createEnrichmentMutableAggregateExpression(EnrichmentRegularExpression enrichmentRegularExpression) {
		return new EnrichmentMutableAggregateExpressionImpl(enrichmentRegularExpression);
	}

	/**
	 * Builds a mutable expression from any existing aggregate expression, immutable ones included.
	 */
	public static EnrichmentMutableAggregateExpression createEnrichmentMutableAggregateExpressionFrom(EnrichmentAggregateExpression enrichmentAggregateExpression) {
		return new EnrichmentMutableAggregateExpressionImpl(enrichmentAggregateExpression);
	}

	// Immutable
	public static EnrichmentImmutableAggregateExpression createEnrichmentImmutableAggregateExpression() {
		return new EnrichmentImmutableAggregateExpressionImpl();
	}

	public static EnrichmentImmutableAggregateExpression createEnrichmentImmutableAggregateExpression(EnrichmentRegularExpression enrichmentRegularExpression) {
		return new EnrichmentImmutableAggregateExpressionImpl(enrichmentRegularExpression);
	}

	public static EnrichmentAggregateExpression obtainDigest(EnrichmentAggregateExpression enrichmentAggregateExpression) {
		// The argument must extend AbstractCmdbImmutableBean, or the cast throws
		// ClassCastException; the result is cast back to the aggregate type.
		return (EnrichmentAggregateExpression) THEINSTANCE.obtainObject((AbstractCmdbImmutableBean) enrichmentAggregateExpression);
	}

}
