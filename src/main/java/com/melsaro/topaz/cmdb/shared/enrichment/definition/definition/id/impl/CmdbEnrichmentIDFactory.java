/*
 * Static entry points that build the package-private enrichment ID classes, so callers depend only
 * on the CmdbEnrichmentID and CmdbEnrichmentIDs interfaces.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.id.impl;

import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.id.CmdbEnrichmentID;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.id.CmdbEnrichmentIDs;

public class CmdbEnrichmentIDFactory {

    /**
     * The name is stored as given, and null is not rejected here.
     */
    public static CmdbEnrichmentID createObjectID(String enrichmentName) {
        return new CmdbEnrichmentIDImpl(enrichmentName);
    }

    public static CmdbEnrichmentIDs createObjectIDs() {
        return new CmdbEnrichmentIDsImpl();
    }


}
