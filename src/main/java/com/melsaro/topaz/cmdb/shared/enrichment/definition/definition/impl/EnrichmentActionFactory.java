/*
 * Static factories for enrichment action lists: an empty mutable list, a mutable list built from
 * an existing one, and an empty immutable list. Each returns an interface type backed by a
 * package-private implementation.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.impl;

import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentActions;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentImmutableActions;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentMutableActions;
import com.melsaro.topaz.cmdb.shared.model.factory.CmdbImmutableBeanFactory;

public class EnrichmentActionFactory extends CmdbImmutableBeanFactory {
    public static EnrichmentMutableActions createEnrichmentMutableActions() {
        return new EnrichmentMutableActionsImpl();
    }

    /**
     * Used by EnrichmentActionsImpl.toEnrichmentMutableActions, which passes itself as the source.
     */
    public static EnrichmentMutableActions createEnrichmentMutableActionsFrom(EnrichmentActions enrichmentActions) {
        return new EnrichmentMutableActionsImpl(enrichmentActions);
    }

    public static EnrichmentImmutableActions createEnrichmentImmutableActions() {
        return new EnrichmentImmutableActionsImpl();
    }


}
