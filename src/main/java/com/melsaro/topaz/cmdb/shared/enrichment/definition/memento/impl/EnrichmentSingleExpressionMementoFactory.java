/*
 * Each call to create builds a new memento around the given DataFactory. Callers see it only
 * through the EnrichmentSingleExpressionMemento interface.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.memento.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.memento.EnrichmentSingleExpressionMemento;
import com.melsaro.topaz.cmdb.shared.model.factory.CmdbImmutableBeanFactory;

/**
 * Static creator for the package-private single expression memento.
 */
public class EnrichmentSingleExpressionMementoFactory extends CmdbImmutableBeanFactory {

    public static EnrichmentSingleExpressionMemento create(DataFactory factory) {
        return new EnrichmentSingleExpressionMementoImpl(factory);
    }
}
