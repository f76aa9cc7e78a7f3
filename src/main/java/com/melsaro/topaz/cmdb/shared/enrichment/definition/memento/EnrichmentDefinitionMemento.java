/*
 * Declares both directions of the definition mapping. A definition bean is written out as a CMDB
 * graph, and a graph, walked with a graph iterator, is read back into a bean.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.memento;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.common.CmdbMemento;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.iterator.CmdbGraphIterator;

/**
 * Maps an enrichment definition to a CMDB graph and back: the definition's own fields on the root
 * object, its actions, attributes and expressions below it.
 */
public interface EnrichmentDefinitionMemento extends CmdbMemento {

    CmdbGraph toCmdbGraph(CmdbBeanData enrichmentDefinition);

    CmdbBeanData fromCmdbGraph(CmdbGraphIterator cmdbGraphIterator);
}
