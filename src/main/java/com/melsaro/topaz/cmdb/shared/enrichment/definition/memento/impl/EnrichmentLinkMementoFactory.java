/*
 * Static factory for link mementos, with a no-argument form and one that takes a DataFactory; both
 * build EnrichmentLinkMementoImpl, and callers see only the EnrichmentLinkMemento interface.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.memento.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.memento.EnrichmentLinkMemento;
import com.melsaro.topaz.cmdb.shared.model.factory.CmdbImmutableBeanFactory;

public class EnrichmentLinkMementoFactory extends
		CmdbImmutableBeanFactory {
	
	public static EnrichmentLinkMemento create() {
		return new EnrichmentLinkMementoImpl();
	}
	
	public static EnrichmentLinkMemento create( DataFactory factory ) {
		return new EnrichmentLinkMementoImpl( factory );
	}

}
