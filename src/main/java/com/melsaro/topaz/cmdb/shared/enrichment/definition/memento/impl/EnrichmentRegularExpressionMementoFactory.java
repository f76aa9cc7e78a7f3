/*
 * Each call returns a new regular expression memento bound to the given DataFactory; outside the
 * package it is known only by its interface.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.memento.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.memento.EnrichmentRegularExpressionMemento;
import com.melsaro.topaz.cmdb.shared.model.factory.CmdbImmutableBeanFactory;

/**
 * Static creator for the package-private regular expression memento.
 */
public class EnrichmentRegularExpressionMementoFactory extends CmdbImmutableBeanFactory {

    public static EnrichmentRegularExpressionMemento create(DataFactory factory) {
        return new EnrichmentRegularExpressionMementoImpl(factory);
    }
}
