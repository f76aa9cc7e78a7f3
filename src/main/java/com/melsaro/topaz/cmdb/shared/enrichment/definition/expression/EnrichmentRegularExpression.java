/*
 * Declares a regular expression bean: the pattern text, which match group to keep, and the method
 * that applies them to a value.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.expression;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;

/**
 * A regular expression and the group of its match that is kept.
 */
public interface EnrichmentRegularExpression extends CmdbBeanData {

	/**
	 * Object type of the regular expression in its CMDB graph form; also the key of its memento.
	 */
	public static final String ENRICHMENT_REGULAR_EXPRESSION = "EnrichmentRegularExpressionImpl";

	public String getRegularExpression();

	/**
	 * Index of the group kept from the first match.
	 */
	public int getGroup();

	/**
	 * @return the group of the first match in the value, or "" when nothing matches
	 */
	public String getCalculateRegularExpression(String value);
}
