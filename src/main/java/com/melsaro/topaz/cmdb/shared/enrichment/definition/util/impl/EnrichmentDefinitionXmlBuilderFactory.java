package com.melsaro.topaz.cmdb.shared.enrichment.definition.util.impl;

import com.melsaro.topaz.cmdb.shared.enrichment.definition.util.EnrichmentDefinitionXmlBuilder;
import com.melsaro.topaz.cmdb.shared.model.factory.CmdbImmutableBeanFactory;

/**
 * Factory to create an instance of EnrichmentDefinitionXmlBuilder
 */
public class EnrichmentDefinitionXmlBuilderFactory extends CmdbImmutableBeanFactory {
	
	/**
	 * One instance, created when the class loads, is shared by every caller; create() never builds
	 * a new one.
	 */
	static EnrichmentDefinitionXmlBuilder _theInstance = new EnrichmentDefinitionXmlBuilderImpl();

	/**
	 * Creates an instance of EnrichmentDefinitionXmlBuilder
	 * @return instance of EnrichmentDefinitionXmlBuilder
	 */
	public static EnrichmentDefinitionXmlBuilder create(){
		return _theInstance;
	}
}
