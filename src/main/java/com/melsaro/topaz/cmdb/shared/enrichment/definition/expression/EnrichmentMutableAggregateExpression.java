/*
 * Adds one setter for the regular expression on top of the immutable aggregate expression.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.expression;

// Mutable aggregate expression
public interface EnrichmentMutableAggregateExpression extends EnrichmentImmutableAggregateExpression {

    public void setEnrichmentRegularExpression(EnrichmentRegularExpression enrichmentRegularExpression);

}
