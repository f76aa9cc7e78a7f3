/*
 * Editable list of enrichment attributes. add and remove pass straight to the base's theAdd and
 * theRemove, and the copy constructor refills a new list from any EnrichmentAttributes in
 * iteration order.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.impl;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentAttribute;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentAttributes;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentMutableAttributes;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * Attribute list that opens add and remove, with the checks of theAdd and theRemove.
 */
class EnrichmentMutableAttributesImpl extends EnrichmentImmutableAttributesImpl implements EnrichmentMutableAttributes {

    /**
     * Empty list; fill it with add.
     */
    public EnrichmentMutableAttributesImpl() {
    }

    /**
     * Copies the attributes in the source's order, each rebuilt through
     * EnrichmentAttributeFactory.createFrom.
     */
    public EnrichmentMutableAttributesImpl(EnrichmentAttributes enrichmentAttributes) {
        ReadOnlyIterator iterAttributes = enrichmentAttributes.getElementsIterator();
        while (iterAttributes.hasNext()) {
            // Each element is cast to EnrichmentAttribute, so a source holding anything else
            // throws ClassCastException; each rebuilt attribute then goes through add and its
            // checks.
            add(EnrichmentAttributeFactory.createFrom((EnrichmentAttribute) iterAttributes.next()));
        }
    }

    public void add(CmdbBeanData enrichmentAttribute) {
        theAdd(enrichmentAttribute);
    }

    public boolean remove(CmdbBeanData enrichmentAttribute) {
        return theRemove(enrichmentAttribute);
    }
}
