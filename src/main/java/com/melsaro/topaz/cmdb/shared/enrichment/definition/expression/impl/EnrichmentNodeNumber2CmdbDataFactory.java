/*
 * Static factory for key-value pairs that map a pattern element number to a value, and for the
 * list that holds them. It also hands existing pairs to the inherited obtainObject through one
 * shared factory instance.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.impl;

import com.melsaro.topaz.cmdb.shared.bean.AbstractCmdbImmutableBean;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentNodeNumber2CmdbData;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentNodeNumber2CmdbDatas;
import com.melsaro.topaz.cmdb.shared.model.factory.CmdbImmutableBeanFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

public class EnrichmentNodeNumber2CmdbDataFactory extends CmdbImmutableBeanFactory {
	/**
	 * Created once at class load and used only by obtainProperty.
	 */
	private static final EnrichmentNodeNumber2CmdbDataFactory THEINSTANCE = new EnrichmentNodeNumber2CmdbDataFactory();

	public static EnrichmentNodeNumber2CmdbData create(PatternElementNumber key, Object value) {
		return new EnrichmentNodeNumber2CmdbDataImpl(key, value);
	}

	public static EnrichmentNodeNumber2CmdbDatas createNodeNumber2CmdbDatas() {
		return new EnrichmentNodeNumber2CmdbDatasImpl();
	}

	public static EnrichmentNodeNumber2CmdbData obtainProperty(EnrichmentNodeNumber2CmdbData enrichmentNodeNumber2CmdbData) {
		// The argument must extend AbstractCmdbImmutableBean, as the impl does, or the cast throws
		// ClassCastException.
		return (EnrichmentNodeNumber2CmdbData) THEINSTANCE.obtainObject((AbstractCmdbImmutableBean) enrichmentNodeNumber2CmdbData);
	}

}
