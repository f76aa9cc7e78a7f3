/*
 * Declares the constant operand, whose only content is the value returned by getSimpleOperand.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.expression;

/**
 * Constant operand: its value is the result of the calculation.
 */
public interface EnrichmentSimpleOperand extends EnrichmentOperand {

	/**
	 * Object type of the operand in its CMDB graph form; also the key of its memento.
	 */
	public static final String ENRICHMENT_SIMPLE_OPERAND = "EnrichmentSimpleOperandImpl";

	/**
	 * Typed Object so one operand can hold any supported value type.
	 */
	public Object getSimpleOperand();
}
