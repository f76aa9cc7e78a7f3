package com.melsaro.topaz.cmdb.shared.enrichment.definition.expression;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;

/**
 * An expression built out of operands, calculated against node numbers mapped to cmdb data.
 */
public interface EnrichmentExpression extends CmdbBeanData {

	/**
	 * Evaluates the expression against data looked up by node number. The result type is not
	 * fixed.
	 */
	public Object getCalculateExpression(EnrichmentNodeNumber2CmdbDatas enrichmentNodeNumber2CmdbDatas);

	public EnrichmentComplexOperands getEnrichmentComplexOperands();

}
