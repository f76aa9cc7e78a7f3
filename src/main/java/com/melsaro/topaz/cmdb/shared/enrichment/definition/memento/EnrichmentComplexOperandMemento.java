package com.melsaro.topaz.cmdb.shared.enrichment.definition.memento;

import com.melsaro.topaz.cmdb.shared.common.CmdbMemento;

/**
 * Maps a complex operand to a CMDB graph and back.
 */
public interface EnrichmentComplexOperandMemento extends CmdbMemento {
}
