/*
 * Wraps EnrichmentObjectImpl as an EnrichmentImmutableObject, passing the single EnrichmentParam
 * to the superclass with no extra state.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.impl;

import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentImmutableObject;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentParam;

class EnrichmentImmutableObjectImpl extends EnrichmentObjectImpl implements EnrichmentImmutableObject {

    public EnrichmentImmutableObjectImpl(EnrichmentParam enrichmentParam) {
        super(enrichmentParam);
    }

}
