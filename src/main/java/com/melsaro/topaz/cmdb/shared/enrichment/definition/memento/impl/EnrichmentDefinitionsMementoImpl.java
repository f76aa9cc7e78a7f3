/*
 * Converts a named collection of enrichment definitions to a CMDB graph and back. toCmdbGraph
 * writes the collection's enrichmentsName on a root object and passes the element iterator to the
 * inherited list helper, which builds the child part of the graph. fromCmdbGraph reads the name
 * back, creates an empty collection with it and lets the inherited list reader fill it from the
 * iterator's children.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.memento.impl;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentDefinitions;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.impl.EnrichmentDefinitionFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.memento.EnrichmentDefinitionsMemento;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.ModifiableCMDBGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.iterator.CmdbGraphIterator;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

class EnrichmentDefinitionsMementoImpl extends AbstractEnrichmentMemento implements
		EnrichmentDefinitionsMemento {
	
	/**
	 *  C'tor
	 */
	public EnrichmentDefinitionsMementoImpl(){
		super();
	}
	
	/**
	 *  C'tor
	 */
	public EnrichmentDefinitionsMementoImpl( final DataFactory factory ){
		super( factory );
	}
	

	/**
	 * Converts EnrichmentDefinitions to CmdbGraph
	 */
	public CmdbGraph toCmdbGraph(CmdbBeanData cmdbBeanData, int childIndex){
		// childIndex is ignored, so the collection root carries no index.
		if (cmdbBeanData == null){
            throw new IllegalArgumentException("cmdbBeanData can't be null");
		}
		EnrichmentDefinitions enrichmentDefinitions = (EnrichmentDefinitions)cmdbBeanData;
		
		CmdbProperty property;
		
		CmdbProperties properties = CmdbPropertyFactory.createProperties();
		property = CmdbPropertyFactory.createProperty( "enrichmentsName",
				enrichmentDefinitions.getEnrichmentsName() );
		properties.add( property );
		
		// Only the collection name is stored on the root; the definitions themselves come from the
		// elements iterator below.
		CmdbObject cmdbObjectRoot = createObject ( EnrichmentDefinitions.ENRICHMENT_DEFINITIONS,
				properties );
		
		ReadOnlyIterator childIter = enrichmentDefinitions.getElementsIterator();
		
		ModifiableCMDBGraph cmdbGraph = toCmdbGraphList( cmdbObjectRoot, childIter );
		
		return cmdbGraph;
	}

	/**
	 * Converts a CmdbGraph to EnrichmentDefinitions
	 */
	public CmdbBeanData fromCmdbGraph(CmdbGraphIterator cmdbGraphIterator){
		CmdbObject cmdbObject = cmdbGraphIterator.getCurrentObject();
		CmdbProperty property = cmdbObject.getProperty("enrichmentsName");
		// A missing or empty enrichmentsName aborts the read before any child is visited.
		if (property == null || property.isValueEmpty()){
			throw new IllegalArgumentException("enrichmentsName attribute is missing");
		}
		
		String enrichmentsName = (String)property.getValue();
		
		// The collection starts empty, and its contents come only from the graph's children.
		EnrichmentDefinitions enrichmentDefinitions = EnrichmentDefinitionFactory.createEnrichmentDefinitions(enrichmentsName);
		
		// The result is whatever fromCmdbGraphList returns for the collection created above.
		return fromCmdbGraphList(cmdbGraphIterator, enrichmentDefinitions);
	}

}
