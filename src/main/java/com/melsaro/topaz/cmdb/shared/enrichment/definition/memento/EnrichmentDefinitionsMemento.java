package com.melsaro.topaz.cmdb.shared.enrichment.definition.memento;

import com.melsaro.topaz.cmdb.shared.common.CmdbMemento;

/**
 * Maps a named list of enrichment definitions to a CMDB graph and back.
 */
public interface EnrichmentDefinitionsMemento extends CmdbMemento {
}
