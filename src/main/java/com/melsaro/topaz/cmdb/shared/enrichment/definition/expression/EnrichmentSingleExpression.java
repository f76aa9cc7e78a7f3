/*
 * Declares the element type that aggregate expressions hold in order, pairing an operand with the
 * operator that follows it.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.expression;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;

/**
 * One element of an aggregate expression: an operand and the logical operator ("and" or "or")
 * that joins it to the next element; the last element may have none.
 */
public interface EnrichmentSingleExpression extends CmdbBeanData {

	/**
	 * Object type of the single expression in its CMDB graph form; also the key of its memento.
	 */
	public static final String ENRICHMENT_SINGLE_EXPRESSION = "EnrichmentSingleExpressionImpl";

	/**
	 * EnrichmentSingleExpressionImpl rejects null here, so its instances always return an operand.
	 */
	public EnrichmentOperand getOperand();

	/**
	 * @return the logical operator, or null
	 */
	public String getLogicalOperator();
}
