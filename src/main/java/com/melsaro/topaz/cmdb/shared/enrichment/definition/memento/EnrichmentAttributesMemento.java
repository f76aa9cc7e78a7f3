package com.melsaro.topaz.cmdb.shared.enrichment.definition.memento;

import com.melsaro.topaz.cmdb.shared.common.CmdbMemento;

/**
 * Maps the attribute list of an action to a CMDB graph and back.
 */
public interface EnrichmentAttributesMemento extends CmdbMemento {
}
