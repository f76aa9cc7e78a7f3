/*
 * Each call returns a new aggregate expression memento bound to the given DataFactory. Code
 * outside the package reaches the package-private implementation only through its interface.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.memento.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.memento.EnrichmentAggregateExpressionMemento;
import com.melsaro.topaz.cmdb.shared.model.factory.CmdbImmutableBeanFactory;

/**
 * Static creator for the package-private aggregate expression memento.
 */
public class EnrichmentAggregateExpressionMementoFactory extends CmdbImmutableBeanFactory {

    public static EnrichmentAggregateExpressionMemento create(DataFactory factory) {
        return new EnrichmentAggregateExpressionMementoImpl(factory);
    }
}
