/*
 * Subclasses EnrichmentActionsImpl to carry the EnrichmentImmutableActions type, adding no state
 * or behaviour beyond the no-argument super constructor.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.impl;

import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentImmutableActions;

class EnrichmentImmutableActionsImpl extends EnrichmentActionsImpl implements EnrichmentImmutableActions {


    public EnrichmentImmutableActionsImpl() {
        super();
    }

}
