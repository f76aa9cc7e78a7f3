/*
 * Writes an action's attribute list under a root typed as the attributes list, and reads it back
 * into a new mutable attributes container. The list handling is shared with the other list
 * mementos. A read here produces the kind of bean that readEnrichmentParam casts an action's first
 * child to.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.memento.impl;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentAttributes;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.impl.EnrichmentAttributeFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.memento.EnrichmentAttributesMemento;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.iterator.CmdbGraphIterator;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;

/**
 * Converts EnrichmentAttributes to and from a graph: a root object with one child per attribute,
 * read back in the order of the children's index.
 */
class EnrichmentAttributesMementoImpl extends AbstractEnrichmentMemento implements EnrichmentAttributesMemento {

    public EnrichmentAttributesMementoImpl(DataFactory dataFactory) {
        super(dataFactory);
    }

    public CmdbGraph toCmdbGraph(CmdbBeanData cmdbBeanData, int index) {
        // Null is rejected with IllegalArgumentException before the cast.
        if (cmdbBeanData == null) {
            throw new IllegalArgumentException("cmdbBeanData can't be null");
        }
        EnrichmentAttributes enrichmentAttributes = (EnrichmentAttributes) cmdbBeanData;
        CmdbObject cmdbObjectRoot = createObject(EnrichmentAttributes.ENRICHMENT_ATTRIBUTES);
        return toCmdbGraphList(cmdbObjectRoot, enrichmentAttributes.getElementsIterator());
    }

    public CmdbBeanData fromCmdbGraph(CmdbGraphIterator cmdbGraphIterator) {
        // A new mutable attributes container is created and filled on each call.
        return fromCmdbGraphList(cmdbGraphIterator, EnrichmentAttributeFactory.createEnrichmentMutableAttributes());
    }
}
