package com.melsaro.topaz.cmdb.shared.enrichment.definition.memento;

import com.melsaro.topaz.cmdb.shared.common.CmdbMemento;

/**
 * Maps a regular expression to a CMDB graph and back.
 */
public interface EnrichmentRegularExpressionMemento extends CmdbMemento {
}
