/*
 * Extends the read-only result count with two methods that store one result entry as either an
 * object entry or a link entry.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.result;

import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.ResultEntry;

public interface EnrichmentModifiableResultCount extends EnrichmentResultCount {

    void addObjectEntry(ResultEntry resultEntry);

    void addLinkEntry(ResultEntry resultEntry);

}
