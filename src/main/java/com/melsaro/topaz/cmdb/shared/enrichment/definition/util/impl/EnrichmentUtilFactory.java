package com.melsaro.topaz.cmdb.shared.enrichment.definition.util.impl;

import com.melsaro.topaz.cmdb.shared.enrichment.definition.util.EnrichmentUtil;
import com.melsaro.topaz.cmdb.shared.model.factory.CmdbImmutableBeanFactory;

/**
 * Factory to create an instance of EnrichmentUtil
 */
public class EnrichmentUtilFactory extends CmdbImmutableBeanFactory {
	
	/**
	 * A single shared instance, created at class load; every create() call returns this same
	 * object.
	 */
	static EnrichmentUtil _theInstance = new EnrichmentUtilImpl();

	/**
	 * Creates an instance of EnrichmentUtil
	 * @return instance of EnrichmentUtil
	 */
	public static EnrichmentUtil create(){
		return _theInstance;
	}
}
