package com.melsaro.topaz.cmdb.shared.enrichment.definition.memento;

import com.melsaro.topaz.cmdb.shared.common.CmdbMemento;

/**
 * Maps an object action to a CMDB graph and back.
 */
public interface EnrichmentObjectMemento extends CmdbMemento {
}
