/*
 * Interface for an enrichment identifier that exposes the name of its enrichment as bean data.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.id;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;

public interface CmdbEnrichmentID extends CmdbBeanData {

    public String getEnrichmentName();
}
