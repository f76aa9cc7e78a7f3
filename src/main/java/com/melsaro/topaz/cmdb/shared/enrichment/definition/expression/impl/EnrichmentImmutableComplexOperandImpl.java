/*
 * Immutable complex operand that refers to an attribute of a pattern element by its number and
 * name, and can optionally carry a regular expression. Both constructors pass their arguments
 * unchanged to the base class, and no setters are added here.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.impl;

import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentImmutableComplexOperand;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentRegularExpression;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

class EnrichmentImmutableComplexOperandImpl extends EnrichmentComplexOperandImpl implements EnrichmentImmutableComplexOperand {
	public EnrichmentImmutableComplexOperandImpl(PatternElementNumber nodeNumber, String attributeName) {
		super(nodeNumber, attributeName);
	}

	public EnrichmentImmutableComplexOperandImpl(PatternElementNumber nodeNumber, String attributeName, EnrichmentRegularExpression enrichmentRegularExpression) {
		super(nodeNumber, attributeName, enrichmentRegularExpression);
	}
}
