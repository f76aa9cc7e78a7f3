/*
 * Creates simple operands as EnrichmentSimpleOperandImpl, copies them, and maps them to their
 * digest form. Every path to a new operand goes through the impl's constructor and its type
 * checks.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.impl;

import com.melsaro.topaz.cmdb.shared.bean.AbstractCmdbImmutableBean;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentSimpleOperand;
import com.melsaro.topaz.cmdb.shared.model.factory.CmdbImmutableBeanFactory;

/**
 * Static factory for simple operands. The shared instance exists only so that the static
 * obtainDigest can reach obtainObject.
 */
public class EnrichmentSimpleOperandFactory extends CmdbImmutableBeanFactory {
	private static final EnrichmentSimpleOperandFactory THEINSTANCE = new EnrichmentSimpleOperandFactory();

	/**
	 * A null value, or one of a type a simple operand can't hold, throws
	 * IllegalArgumentException.
	 */
	public static EnrichmentSimpleOperand create(Object simpleOperand) {
		return new EnrichmentSimpleOperandImpl(simpleOperand);
	}

	public static EnrichmentSimpleOperand createFrom(EnrichmentSimpleOperand enrichmentSimpleOperand) {
		// The copy holds the same value object as the source; for a Date value, a change to that
		// Date shows in both operands.
		return new EnrichmentSimpleOperandImpl(enrichmentSimpleOperand.getSimpleOperand());
	}

	public static EnrichmentSimpleOperand obtainDigest(EnrichmentSimpleOperand enrichmentSimpleOperand) {
		// The cast throws ClassCastException for an operand not extending
		// AbstractCmdbImmutableBean.
		return (EnrichmentSimpleOperand) THEINSTANCE.obtainObject((AbstractCmdbImmutableBean) enrichmentSimpleOperand);
	}
}
