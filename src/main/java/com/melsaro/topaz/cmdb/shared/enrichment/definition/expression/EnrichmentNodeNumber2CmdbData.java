package com.melsaro.topaz.cmdb.shared.enrichment.definition.expression;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

/**
 * A node number paired with a single value.
 */
public interface EnrichmentNodeNumber2CmdbData extends CmdbBeanData {
	/**
	 * The key is the pattern node number; the value is the single datum paired with it.
	 */
	public PatternElementNumber getKey();

	public Object getValue();
}
