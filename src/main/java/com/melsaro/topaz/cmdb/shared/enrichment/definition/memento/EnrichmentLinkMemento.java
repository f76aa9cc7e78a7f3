package com.melsaro.topaz.cmdb.shared.enrichment.definition.memento;

import com.melsaro.topaz.cmdb.shared.common.CmdbMemento;

/**
 * Maps a link action to a CMDB graph and back.
 */
public interface EnrichmentLinkMemento extends CmdbMemento {
}
