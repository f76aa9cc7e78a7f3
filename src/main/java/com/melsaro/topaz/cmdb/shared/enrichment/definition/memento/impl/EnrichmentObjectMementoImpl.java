/*
 * Writes an object action as a single object holding only the shared action properties, with its
 * attributes as the child, and reads it back through readEnrichmentParam. Unlike the link memento
 * it adds nothing to the shared param, so reading takes a single factory call.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.memento.impl;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentObject;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.impl.EnrichmentObjectFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.memento.EnrichmentObjectMemento;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.iterator.CmdbGraphIterator;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;

/**
 * Converts an EnrichmentObject to and from a graph: one object with the param's properties, its
 * attributes below it.
 */
class EnrichmentObjectMementoImpl extends AbstractEnrichmentActionMemento implements EnrichmentObjectMemento {

    public EnrichmentObjectMementoImpl(DataFactory dataFactory) {
        super(dataFactory);
    }

    public CmdbGraph toCmdbGraph(CmdbBeanData cmdbBeanData, int index) {
        if (cmdbBeanData == null) {
            throw new IllegalArgumentException("cmdbBeanData can't be null");
        }
        EnrichmentObject enrichmentObject = (EnrichmentObject) cmdbBeanData;
        // The index given by the caller goes into the shared properties as the action's position
        // in its list.
        CmdbObject cmdbObjectRoot = createObject(EnrichmentObject.ENRICHMENT_OBJECT, createActionProperties(enrichmentObject, index));
        return toCmdbGraphList(cmdbObjectRoot, enrichmentObject.getEnrichmentAttributes());
    }

    public CmdbBeanData fromCmdbGraph(CmdbGraphIterator cmdbGraphIterator) {
        // A missing property or an unknown action name surfaces here as IllegalArgumentException
        // from the shared reader.
        return EnrichmentObjectFactory.create(readEnrichmentParam(cmdbGraphIterator));
    }
}
