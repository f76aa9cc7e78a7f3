/*
 * Setters for a regular expression's pattern string and its group index.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.expression;

// Mutable regular expression
public interface EnrichmentMutableRegularExpression extends EnrichmentImmutableRegularExpression {

	public void setRegularExpression(String regularExpression);

	public void setGroup(int g);

}
