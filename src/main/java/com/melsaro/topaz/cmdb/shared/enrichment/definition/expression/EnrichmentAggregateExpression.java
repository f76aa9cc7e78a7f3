package com.melsaro.topaz.cmdb.shared.enrichment.definition.expression;

import com.melsaro.topaz.cmdb.shared.common.memento.MementoList;

/**
 * List of single expressions joined by one logical operator ("and" or "or"), with an optional
 * regular expression applied to the joined value.
 */
public interface EnrichmentAggregateExpression extends EnrichmentExpression, MementoList {

	/**
	 * Object type of the aggregate in its CMDB graph form; also the key of its memento.
	 */
	public static final String ENRICHMENT_AGGREGATE_EXPRESSION = "EnrichmentAggregateExpressionImpl";

	/**
	 * @return the regular expression, or null when there is none
	 */
	public EnrichmentRegularExpression getEnrichmentRegularExpression();
}
