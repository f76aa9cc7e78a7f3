/*
 * Mutable aggregate expression that holds single expressions plus an optional regular expression,
 * and opens both to editing. It can also rebuild itself from any aggregate expression: each
 * element is re-created through the single-expression factory and added in iteration order, and
 * then the source's regular expression is set. add and remove pass to the base class's theAdd and
 * theRemove.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.impl;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentAggregateExpression;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentMutableAggregateExpression;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentRegularExpression;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentSingleExpression;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

class EnrichmentMutableAggregateExpressionImpl extends EnrichmentImmutableAggregateExpressionImpl implements EnrichmentMutableAggregateExpression {
	public EnrichmentMutableAggregateExpressionImpl() {
		super();
	}

	public EnrichmentMutableAggregateExpressionImpl(EnrichmentRegularExpression enrichmentRegularExpression) {
		super(enrichmentRegularExpression);
	}

	/**
	 * This constructor uses the implicit no-argument base constructor, so the list starts empty
	 * before copying. Each element must be an EnrichmentSingleExpression, or the cast throws
	 * ClassCastException.
	 */
	public EnrichmentMutableAggregateExpressionImpl(EnrichmentAggregateExpression enrichmentAggregateExpression) {
		ReadOnlyIterator iterSingleExpressions = enrichmentAggregateExpression.getElementsIterator();
		while (iterSingleExpressions.hasNext()) {
			EnrichmentSingleExpression enrichmentSingleExpressionOrig = (EnrichmentSingleExpression) iterSingleExpressions.next();
			EnrichmentSingleExpression enrichmentSingleExpressionNew = EnrichmentSingleExpressionFactory.createFrom(enrichmentSingleExpressionOrig);

			this.add(enrichmentSingleExpressionNew);
		}

		// The regular expression object is taken from the source as returned, not rebuilt through
		// a factory.
		setEnrichmentRegularExpression(enrichmentAggregateExpression.getEnrichmentRegularExpression());
	}

	/**
	 * Overriding baseclass behavior to make it settable.
	 */
	public void setEnrichmentRegularExpression(EnrichmentRegularExpression enrichmentRegularExpression) {
		super.setEnrichmentRegularExpression(enrichmentRegularExpression);
	}

	public void add(CmdbBeanData enrichmentSingleExpression) {
		super.theAdd(enrichmentSingleExpression);
	}

	public boolean remove(CmdbBeanData enrichmentSingleExpression) {
		return super.theRemove(enrichmentSingleExpression);
	}
}
