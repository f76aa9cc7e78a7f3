/*
 * Mutable complex operand with the same constructors as the immutable one. It adds public setters
 * for the pattern element number, the attribute name and the regular expression, and each setter
 * passes to the base class's setter of the same name.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.impl;

import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentMutableComplexOperand;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentRegularExpression;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

class EnrichmentMutableComplexOperandImpl extends EnrichmentImmutableComplexOperandImpl implements EnrichmentMutableComplexOperand {
	public EnrichmentMutableComplexOperandImpl(PatternElementNumber nodeNumber, String attributeName) {
		super(nodeNumber, attributeName);
	}

	public EnrichmentMutableComplexOperandImpl(PatternElementNumber nodeNumber, String attributeName, EnrichmentRegularExpression enrichmentRegularExpression) {
		super(nodeNumber, attributeName, enrichmentRegularExpression);
	}

	/**
	 * Public entry point over the inherited setter; any checks on the value are those of the base
	 * class.
	 */
	public void setNodeNumber(PatternElementNumber nodeNumber) {
		super.setNodeNumber(nodeNumber);
	}

	public void setAttributeName(String attributeName) {
		super.setAttributeName(attributeName);
	}

	/**
	 * Overriding baseclass behavior to make it settable.
	 */
	public void setEnrichmentRegularExpression(EnrichmentRegularExpression enrichmentRegularExpression) {
		super.setEnrichmentRegularExpression(enrichmentRegularExpression);
	}
}
