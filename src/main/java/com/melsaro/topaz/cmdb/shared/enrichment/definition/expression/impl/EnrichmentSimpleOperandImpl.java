/*
 * Holds one constant of a checked type and serves it as the operand's result for any data.
 * Equality and hashing go by the value's own equals and hashCode, while the digest is generated
 * from toString, so identity and digest both rest on the value. Deserialization returns the object
 * given by EnrichmentSimpleOperandFactory.obtainDigest.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.impl;

import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.bean.AbstractCmdbImmutableBean;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentComplexOperands;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentNodeNumber2CmdbDatas;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentSimpleOperand;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.model.digest.impl.CmdbDigestFactory;

import java.util.Date;

/**
 * Constant operand of an attribute expression. The value is one of the types the mutable
 * interface has setters for: String, Integer, Long, Float, Double, Boolean, Date or
 * CmdbConstants.Property.
 */
class EnrichmentSimpleOperandImpl extends AbstractCmdbImmutableBean implements EnrichmentSimpleOperand {
	/**
	 * Never null and always one of the accepted types, since setSimpleOperand is the only writer
	 * and the constructor calls it.
	 */
	private Object _simpleOperand;

	public EnrichmentSimpleOperandImpl(Object simpleOperand) {
		setSimpleOperand(simpleOperand);
	}

	/**
	 * Also the input of getDigest.
	 */
	public String toString() {
		StringBuffer sf = new StringBuffer();
		sf.append("Simple operand: ");
		sf.append("simpleOperand: ");
		// Example: Integer 5 gives "Simple operand: simpleOperand: 5". Long 5 gives the same text
		// and so the same input to generateDigest, though equals tells the two apart.
		sf.append(getSimpleOperand());
		return sf.toString();
	}

	public CmdbDigest getDigest() {
		return CmdbDigestFactory.generateDigest(toString());
	}

	protected Object doReadResolve() {
		return EnrichmentSimpleOperandFactory.obtainDigest(this);
	}

	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof EnrichmentSimpleOperand)) {
			return false;
		}
		// Compares with the value's own equals, so Integer 5 and Long 5 are not equal; the value
		// is never null, so this cannot throw NullPointerException.
		return getSimpleOperand().equals(((EnrichmentSimpleOperand) obj).getSimpleOperand());
	}

	public int hashCode() {
		return getSimpleOperand().hashCode();
	}

	/**
	 * A constant needs no data: the value itself is the result.
	 */
	public Object getCalculateExpression(EnrichmentNodeNumber2CmdbDatas enrichmentNodeNumber2CmdbDatas) {
		return getSimpleOperand();
	}

	/**
	 * A constant reads no node, so the list is empty.
	 */
	public EnrichmentComplexOperands getEnrichmentComplexOperands() {
		return EnrichmentComplexOperandFactory.createEnrichmentComplexOperands();
	}

	public Object getSimpleOperand() {
		return _simpleOperand;
	}

	protected void setSimpleOperand(Object simpleOperand) {
		if (simpleOperand == null) {
			throw new IllegalArgumentException("simpleOperand can't be null");
		}
		if (!(simpleOperand instanceof String || simpleOperand instanceof Integer || simpleOperand instanceof Long
				|| simpleOperand instanceof Float || simpleOperand instanceof Double || simpleOperand instanceof Boolean
				|| simpleOperand instanceof Date || simpleOperand instanceof CmdbConstants.Property)) {
			// The message names the rejected class, for instance "simpleOperand of class
			// java.lang.Short isn't supported".
			throw new IllegalArgumentException(new StringBuffer().append("simpleOperand of ").append(simpleOperand.getClass()).append(" isn't supported").toString());
		}

		_simpleOperand = simpleOperand;
	}
}
