/*
 * Creates the package-private result count implementations: a plain count typed as read-only, or
 * the subclass that can also build entries from single objects and links.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.result.impl;

import com.melsaro.topaz.cmdb.shared.enrichment.definition.result.EnrichmentModifiableResultCount;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.result.EnrichmentResultCount;

public class EnrichmentResultFactory {

    public static EnrichmentResultCount create() {
        return new EnrichmentResultCountImpl();
    }

    public static EnrichmentModifiableResultCount createModifiableResultCount() {
        return new EnrichmentModifiableResultCountImpl();
    }
}
