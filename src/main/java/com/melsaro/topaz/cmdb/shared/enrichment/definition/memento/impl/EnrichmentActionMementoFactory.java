/*
 * Lets code outside the package get an EnrichmentActionsMemento without naming the package-private
 * class. Each call builds a new instance bound to the given DataFactory.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.memento.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.memento.EnrichmentActionsMemento;
import com.melsaro.topaz.cmdb.shared.model.factory.CmdbImmutableBeanFactory;

/**
 * Static creator for the package-private actions memento.
 */
public class EnrichmentActionMementoFactory extends CmdbImmutableBeanFactory {

    public static EnrichmentActionsMemento createEnrichmentActionsMemento(DataFactory factory) {
        return new EnrichmentActionsMementoImpl(factory);
    }
}
