/*
 * Mutable simple operand whose constructor takes any object. Its setters accept only eight types:
 * String, Integer, Long, Float, Double, Boolean, Date and CmdbConstants.Property, and each passes
 * to the base setter.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.impl;

import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentMutableSimpleOperand;

import java.util.Date;

class EnrichmentMutableSimpleOperandImpl extends EnrichmentImmutableSimpleOperandImpl implements EnrichmentMutableSimpleOperand {
	public EnrichmentMutableSimpleOperandImpl(Object simpleOperand) {
		super(simpleOperand);
	}

	/**
	 * Because the setters are overloads, the compiler chooses which one runs from the argument's
	 * static type. A bare null literal matches several of them and will not compile without a
	 * cast.
	 */
	public void setSimpleOperand(String simpleOperand) { super.setSimpleOperand(simpleOperand); }

	public void setSimpleOperand(Integer simpleOperand) {
		super.setSimpleOperand(simpleOperand);
	}

	public void setSimpleOperand(Long simpleOperand) {
		super.setSimpleOperand(simpleOperand);
	}

	public void setSimpleOperand(Float simpleOperand) {
		super.setSimpleOperand(simpleOperand);
	}

	public void setSimpleOperand(Double simpleOperand) {
		super.setSimpleOperand(simpleOperand);
	}

	public void setSimpleOperand(Boolean simpleOperand) {
		super.setSimpleOperand(simpleOperand);
	}

	public void setSimpleOperand(Date simpleOperand) {
		super.setSimpleOperand(simpleOperand);
	}

	public void setSimpleOperand(CmdbConstants.Property simpleOperand) {
		super.setSimpleOperand(simpleOperand);
	}
}
