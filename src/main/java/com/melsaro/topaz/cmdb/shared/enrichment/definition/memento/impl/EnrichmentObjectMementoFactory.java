/*
 * Each call returns a new object action memento bound to the given DataFactory, reachable from
 * outside the package only through its interface.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.memento.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.memento.EnrichmentObjectMemento;
import com.melsaro.topaz.cmdb.shared.model.factory.CmdbImmutableBeanFactory;

/**
 * Static creator for the package-private object action memento.
 */
public class EnrichmentObjectMementoFactory extends CmdbImmutableBeanFactory {

    public static EnrichmentObjectMemento create(DataFactory factory) {
        return new EnrichmentObjectMementoImpl(factory);
    }
}
