package com.melsaro.topaz.cmdb.shared.enrichment.definition.memento;

import com.melsaro.topaz.cmdb.shared.common.CmdbMemento;

/**
 * Maps a single expression to a CMDB graph and back.
 */
public interface EnrichmentSingleExpressionMemento extends CmdbMemento {
}
