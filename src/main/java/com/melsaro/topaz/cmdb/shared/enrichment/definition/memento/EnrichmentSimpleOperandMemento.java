package com.melsaro.topaz.cmdb.shared.enrichment.definition.memento;

import com.melsaro.topaz.cmdb.shared.common.CmdbMemento;

/**
 * Maps a simple operand to a CMDB graph and back.
 */
public interface EnrichmentSimpleOperandMemento extends CmdbMemento {
}
