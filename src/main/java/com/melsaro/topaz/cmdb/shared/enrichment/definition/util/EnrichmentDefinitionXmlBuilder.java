package com.melsaro.topaz.cmdb.shared.enrichment.definition.util;

import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentDefinition;

/**
 * Converts to and from XML representation
 */
public interface EnrichmentDefinitionXmlBuilder {
	/**
	 * Generates XML representation for enrichment definition
	 * @param enrichmentDef enrichment definition
	 * @return XML representation for enrichment definition
	 */
	public String toXml(EnrichmentDefinition enrichmentDef);

	/**
	 * Generates an enrichment definition object from an XML.
	 * @param xmlEnrichmentDefinition XML representation of enrichment definition
	 * @return enrichment definition object 
	 */
	public EnrichmentDefinition fromXml(String xmlEnrichmentDefinition);
}
