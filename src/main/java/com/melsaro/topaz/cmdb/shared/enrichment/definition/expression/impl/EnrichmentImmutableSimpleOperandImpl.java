/*
 * Immutable simple operand wrapping any value object; the single constructor passes the value
 * straight to the base class.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.impl;

import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentSimpleOperand;

class EnrichmentImmutableSimpleOperandImpl extends EnrichmentSimpleOperandImpl implements EnrichmentSimpleOperand {
	public EnrichmentImmutableSimpleOperandImpl(Object simpleOperand) {
		super(simpleOperand);
	}
}
