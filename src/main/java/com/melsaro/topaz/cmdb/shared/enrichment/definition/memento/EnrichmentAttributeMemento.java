package com.melsaro.topaz.cmdb.shared.enrichment.definition.memento;

import com.melsaro.topaz.cmdb.shared.common.CmdbMemento;

/**
 * Maps an enrichment attribute to a CMDB graph and back.
 */
public interface EnrichmentAttributeMemento extends CmdbMemento {
}
