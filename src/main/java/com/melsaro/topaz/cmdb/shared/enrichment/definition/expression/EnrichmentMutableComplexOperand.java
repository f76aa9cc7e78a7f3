/*
 * Setters for the three parts a complex operand carries: the pattern node number, the attribute
 * name and the regular expression.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.expression;

import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

// Mutable complex operand
public interface EnrichmentMutableComplexOperand extends EnrichmentImmutableComplexOperand {

	public void setNodeNumber(PatternElementNumber nodeNumber);

	public void setAttributeName(String attributeName);

	public void setEnrichmentRegularExpression(EnrichmentRegularExpression enrichmentRegularExpression);
}
