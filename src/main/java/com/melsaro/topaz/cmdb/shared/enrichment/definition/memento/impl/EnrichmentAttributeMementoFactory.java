/*
 * Hands out new attribute and attributes mementos, each bound to the given DataFactory. Code
 * outside the package gets them only through their interfaces.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.memento.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.memento.EnrichmentAttributeMemento;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.memento.EnrichmentAttributesMemento;
import com.melsaro.topaz.cmdb.shared.model.factory.CmdbImmutableBeanFactory;

/**
 * Static creators for the package-private attribute and attributes mementos.
 */
public class EnrichmentAttributeMementoFactory extends CmdbImmutableBeanFactory {

    public static EnrichmentAttributeMemento create(DataFactory factory) {
        return new EnrichmentAttributeMementoImpl(factory);
    }

    /**
     * Returns the memento for the whole attribute list; create above returns the one for a single
     * attribute.
     */
    public static EnrichmentAttributesMemento createEnrichmentAttributesMemento(DataFactory factory) {
        return new EnrichmentAttributesMementoImpl(factory);
    }
}
