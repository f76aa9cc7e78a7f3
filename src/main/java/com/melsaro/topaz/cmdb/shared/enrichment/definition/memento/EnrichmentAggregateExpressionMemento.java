package com.melsaro.topaz.cmdb.shared.enrichment.definition.memento;

import com.melsaro.topaz.cmdb.shared.common.CmdbMemento;

/**
 * Maps an aggregate expression to a CMDB graph and back.
 */
public interface EnrichmentAggregateExpressionMemento extends CmdbMemento {
}
