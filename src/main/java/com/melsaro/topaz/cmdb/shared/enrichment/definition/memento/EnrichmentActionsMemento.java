package com.melsaro.topaz.cmdb.shared.enrichment.definition.memento;

import com.melsaro.topaz.cmdb.shared.common.CmdbMemento;

/**
 * Maps enrichment actions (the action list) to a CMDB graph and back.
 */
public interface EnrichmentActionsMemento extends CmdbMemento {
}
