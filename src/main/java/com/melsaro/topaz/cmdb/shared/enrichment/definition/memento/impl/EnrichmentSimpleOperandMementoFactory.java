/*
 * Each call returns a new simple operand memento bound to the given DataFactory, so callers
 * outside the package see only the EnrichmentSimpleOperandMemento interface.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.memento.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.memento.EnrichmentSimpleOperandMemento;
import com.melsaro.topaz.cmdb.shared.model.factory.CmdbImmutableBeanFactory;

/**
 * Static creator for the package-private simple operand memento.
 */
public class EnrichmentSimpleOperandMementoFactory extends CmdbImmutableBeanFactory {

    public static EnrichmentSimpleOperandMemento create(DataFactory factory) {
        return new EnrichmentSimpleOperandMementoImpl(factory);
    }
}
