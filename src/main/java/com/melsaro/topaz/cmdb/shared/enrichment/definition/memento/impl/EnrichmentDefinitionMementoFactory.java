/*
 * Static factory for the enrichment definition memento and for the memento of a definition
 * collection, each with a no-argument form and a form that passes a DataFactory to the memento's
 * constructor.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.memento.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.memento.EnrichmentDefinitionMemento;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.memento.EnrichmentDefinitionsMemento;
import com.melsaro.topaz.cmdb.shared.model.factory.CmdbImmutableBeanFactory;

public class EnrichmentDefinitionMementoFactory extends
		CmdbImmutableBeanFactory {

	public static EnrichmentDefinitionMemento create() {
		return new EnrichmentDefinitionMementoImpl();
	}

	public static EnrichmentDefinitionMemento create( DataFactory factory ) {
		return new EnrichmentDefinitionMementoImpl( factory );
	}
	
	/**
	 * Returns the collection memento, which writes an enrichmentsName root property and passes the
	 * contained elements to the inherited list helpers.
	 */
	public static EnrichmentDefinitionsMemento createEnrichmentDefinitionsMemento() {
		return new EnrichmentDefinitionsMementoImpl();
	}
	
	public static EnrichmentDefinitionsMemento createEnrichmentDefinitionsMemento(DataFactory factory) {
		return new EnrichmentDefinitionsMementoImpl( factory );
	}
}
