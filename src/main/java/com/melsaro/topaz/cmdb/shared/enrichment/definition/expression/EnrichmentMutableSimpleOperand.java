/*
 * One setter overload for each accepted operand type: string, the boxed numbers, boolean, date and
 * CmdbConstants.Property. The argument's static type picks the overload at compile time, so a bare
 * null literal will not compile.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.expression;

import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;

import java.util.Date;

// Mutable simple operand
public interface EnrichmentMutableSimpleOperand extends EnrichmentImmutableSimpleOperand {

	void setSimpleOperand(String obj);

	void setSimpleOperand(Integer obj);

	void setSimpleOperand(Long obj);

	void setSimpleOperand(Float obj);

	void setSimpleOperand(Double obj);

	void setSimpleOperand(Boolean obj);

	void setSimpleOperand(Date obj);

	void setSimpleOperand(CmdbConstants.Property obj);

}
