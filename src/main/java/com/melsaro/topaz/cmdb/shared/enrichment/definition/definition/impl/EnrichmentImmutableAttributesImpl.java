/*
 * Marks EnrichmentAttributesImpl with the EnrichmentImmutableAttributes type; its empty
 * constructor relies on the implicit call to the superclass's no-argument constructor.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.impl;

import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentImmutableAttributes;

class EnrichmentImmutableAttributesImpl extends EnrichmentAttributesImpl implements EnrichmentImmutableAttributes {

    public EnrichmentImmutableAttributesImpl() {
    }
}
