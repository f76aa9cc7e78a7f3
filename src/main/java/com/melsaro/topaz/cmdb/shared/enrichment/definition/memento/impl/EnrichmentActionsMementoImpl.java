/*
 * Writes an action list under one root object typed as the actions list, and reads it back into a
 * new mutable actions container. The list handling itself is shared with the other list mementos
 * through toCmdbGraphList and fromCmdbGraphList. This class only supplies the root type and the
 * empty container to fill.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.memento.impl;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentActions;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.impl.EnrichmentActionFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.memento.EnrichmentActionsMemento;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.iterator.CmdbGraphIterator;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;

/**
 * Converts EnrichmentActions to and from a graph: a root object with one child per action, read
 * back in the order of the children's index.
 */
class EnrichmentActionsMementoImpl extends AbstractEnrichmentMemento implements EnrichmentActionsMemento {

    public EnrichmentActionsMementoImpl(DataFactory dataFactory) {
        super(dataFactory);
    }

    public CmdbGraph toCmdbGraph(CmdbBeanData cmdbBeanData, int index) {
        // A null bean is rejected with IllegalArgumentException instead of failing later at the
        // cast.
        if (cmdbBeanData == null) {
            throw new IllegalArgumentException("cmdbBeanData can't be null");
        }
        EnrichmentActions enrichmentActions = (EnrichmentActions) cmdbBeanData;
        CmdbObject cmdbObjectRoot = createObject(EnrichmentActions.ENRICHMENT_ACTIONS);
        return toCmdbGraphList(cmdbObjectRoot, enrichmentActions.getElementsIterator());
    }

    public CmdbBeanData fromCmdbGraph(CmdbGraphIterator cmdbGraphIterator) {
        // A new mutable container is created and filled on every call, so separate reads never
        // share a result.
        return fromCmdbGraphList(cmdbGraphIterator, EnrichmentActionFactory.createEnrichmentMutableActions());
    }
}
