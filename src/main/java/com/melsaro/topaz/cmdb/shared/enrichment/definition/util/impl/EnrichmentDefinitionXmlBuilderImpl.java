package com.melsaro.topaz.cmdb.shared.enrichment.definition.util.impl;

import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentDefinition;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.memento.EnrichmentDefinitionMemento;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.memento.impl.EnrichmentDefinitionMementoFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.util.EnrichmentDefinitionXmlBuilder;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;

/**
 * Converts to and from XML representation
 */
class EnrichmentDefinitionXmlBuilderImpl implements EnrichmentDefinitionXmlBuilder {
	
	public EnrichmentDefinitionXmlBuilderImpl()
	{
	}
	/**
	 * Generates XML representation for enrichment definition
	 * @param enrichmentDef enrichment definition
	 * @return XML representation for enrichment definition
	 */

	public String toXml(EnrichmentDefinition enrichmentDef) {
		EnrichmentDefinitionMemento enrichmentDefinitionMemento = EnrichmentDefinitionMementoFactory.create();
		// Serialization goes through a CmdbGraph: the memento turns the definition into a graph,
		// and the graph is then written out as XML.
		CmdbGraph cmdbGraph = enrichmentDefinitionMemento.toCmdbGraph(enrichmentDef);
		return CmdbGraph.Utils.toXML(cmdbGraph);
	}

	/**
	 * Generates an enrichment definition object from an XML.
	 * @param xmlEnrichmentDefinition XML representation of enrichment definition
	 * @return enrichment definition object 
	 */
	public EnrichmentDefinition fromXml(String xmlEnrichmentDefinition) {
		CmdbGraph cmdbGraph = CmdbGraph.Utils.fromXML(xmlEnrichmentDefinition);
		EnrichmentDefinitionMemento enrichmentDefinitionMemento = EnrichmentDefinitionMementoFactory.create();
		// Reverse of toXml. The cast throws ClassCastException if the memento rebuilds something
		// other than an EnrichmentDefinition.
		return (EnrichmentDefinition) enrichmentDefinitionMemento.fromCmdbGraph(cmdbGraph.getGraphIterator());
	}
	
}
