/*
 * Immutable variant of the aggregate expression: it adds no state or behavior and only passes its
 * two constructors through to the base class. Instances therefore expose only what the base and
 * the immutable interface allow.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.impl;

import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentImmutableAggregateExpression;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentRegularExpression;

class EnrichmentImmutableAggregateExpressionImpl extends EnrichmentAggregateExpressionImpl implements EnrichmentImmutableAggregateExpression {
	public EnrichmentImmutableAggregateExpressionImpl() { 
		super(); 
	}

	public EnrichmentImmutableAggregateExpressionImpl(EnrichmentRegularExpression enrichmentRegularExpression) {
		super(enrichmentRegularExpression);
	}
}
