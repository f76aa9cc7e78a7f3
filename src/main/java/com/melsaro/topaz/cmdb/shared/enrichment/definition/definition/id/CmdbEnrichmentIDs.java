/*
 * Marker interface for a memento list of enrichment identifiers; it declares no members of its
 * own.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.id;

import com.melsaro.topaz.cmdb.shared.common.memento.MementoList;

public interface CmdbEnrichmentIDs extends MementoList {
  	
}
