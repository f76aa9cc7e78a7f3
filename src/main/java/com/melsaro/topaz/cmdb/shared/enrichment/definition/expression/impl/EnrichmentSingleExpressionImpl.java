/*
 * Pairs an operand with an optional logical operator and gives the pair value semantics. equals
 * and hashCode combine the operand's with a null-safe comparison of the operator. The digest is
 * generated from toString, which includes the operand's own toString. Both constructors go through
 * setOperand, so a null operand is rejected at construction. Deserialization returns what
 * EnrichmentSingleExpressionFactory.obtainDigest gives for this object.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.impl;

import com.melsaro.topaz.cmdb.shared.bean.AbstractCmdbImmutableBean;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentComplexOperand;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentOperand;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentSimpleOperand;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentSingleExpression;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.model.digest.impl.CmdbDigestFactory;

/**
 * An operand with the logical operator that joins it to the next element of its aggregate
 * expression. The operand is never null; the operator may be.
 */
class EnrichmentSingleExpressionImpl extends AbstractCmdbImmutableBean implements EnrichmentSingleExpression {
	private EnrichmentOperand _operand;
	/**
	 * No check: null means the element has no operator, and any string is stored as given.
	 */
	private String _logicalOperator;

	public EnrichmentSingleExpressionImpl(EnrichmentOperand operand, String logicalOperator) {
		setOperand(operand);
		setLogicalOperator(logicalOperator);
	}

	/**
	 * Copy constructor. The operator is taken as is, the operand is rebuilt through the factory
	 * of its kind.
	 */
	public EnrichmentSingleExpressionImpl(EnrichmentSingleExpression enrichmentSingleExpression) {
		EnrichmentOperand operandOrig = enrichmentSingleExpression.getOperand();
		// Stays null when the source operand is neither simple nor complex; setOperand then throws
		// IllegalArgumentException, so such an expression cannot be copied.
		EnrichmentOperand operandNew = null;
		if (operandOrig instanceof EnrichmentSimpleOperand) {
			operandNew = EnrichmentSimpleOperandFactory.createFrom((EnrichmentSimpleOperand) operandOrig);
		} else if (operandOrig instanceof EnrichmentComplexOperand) {
			operandNew = EnrichmentComplexOperandFactory.createFrom((EnrichmentComplexOperand) operandOrig);
		}
		setOperand(operandNew);
		setLogicalOperator(enrichmentSingleExpression.getLogicalOperator());
	}

	/**
	 * Also the input of getDigest.
	 */
	public String toString() {
		StringBuffer sf = new StringBuffer();
		sf.append("Single expression: ");
		sf.append("operand: ");
		sf.append(getOperand());
		sf.append(" logicalOperator: ");
		// A null operator is printed as "null", as in "... logicalOperator: null", so it still
		// yields a fixed digest input.
		sf.append(getLogicalOperator());
		return sf.toString();
	}

	public CmdbDigest getDigest() {
		return CmdbDigestFactory.generateDigest(toString());
	}

	protected Object doReadResolve() {
		return EnrichmentSingleExpressionFactory.obtainDigest(this);
	}

	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof EnrichmentSingleExpression)) {
			return false;
		}
		EnrichmentSingleExpression enrichmentSingleExpression = (EnrichmentSingleExpression) obj;

		if (!getOperand().equals(enrichmentSingleExpression.getOperand())) {
			return false;
		}
		// Null-safe comparison: two null operators are equal, and null never equals a string.
		if (getLogicalOperator() != null) {
			return getLogicalOperator().equals(enrichmentSingleExpression.getLogicalOperator());
		}
		return enrichmentSingleExpression.getLogicalOperator() == null;
	}

	public int hashCode() {
		int result = getOperand().hashCode();
		// A null operator adds 0: operand hash 7 with no operator gives 29*7+0 = 203.
		result = 29 * result + (getLogicalOperator() != null ? getLogicalOperator().hashCode() : 0);
		return result;
	}

	public EnrichmentOperand getOperand() {
		return _operand;
	}

	protected void setOperand(EnrichmentOperand operand) {
		if (operand == null) {
			throw new IllegalArgumentException("EnrichmentSingleExpression.operand can't be null");
		}
		_operand = operand;
	}

	public String getLogicalOperator() {
		return _logicalOperator;
	}

	protected void setLogicalOperator(String logicalOperator) {
		_logicalOperator = logicalOperator;
	}
}
