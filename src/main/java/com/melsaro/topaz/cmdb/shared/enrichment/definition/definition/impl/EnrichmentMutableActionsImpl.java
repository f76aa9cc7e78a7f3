/*
 * Turns the read-only action list of its base into one that can be filled and emptied. add and
 * remove are public and pass straight to the base's theAdd and theRemove. The copy constructor
 * builds a fresh list from any EnrichmentActions.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.impl;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentActions;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentLink;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentMutableActions;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentObject;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * Action list that opens add and remove, with the checks of theAdd and theRemove.
 */
class EnrichmentMutableActionsImpl extends EnrichmentImmutableActionsImpl implements EnrichmentMutableActions {

    /**
     * Empty list; fill it with add.
     */
    public EnrichmentMutableActionsImpl() {
    }

    /**
     * Copies the actions in the source's order; each link and object is rebuilt through its
     * factory, so the copy shares no action with the source.
     */
    public EnrichmentMutableActionsImpl(EnrichmentActions enrichmentActions) {
        ReadOnlyIterator iterActions = enrichmentActions.getElementsIterator();
        while (iterActions.hasNext()) {
            Object enrichmentAction = iterActions.next();
            // Links are tested for first; any other element is cast to EnrichmentObject, so an
            // element of a third kind would throw ClassCastException here.
            if (enrichmentAction instanceof EnrichmentLink)
                add(EnrichmentLinkFactory.createFrom((EnrichmentLink) enrichmentAction));
            else
                add(EnrichmentObjectFactory.createFrom((EnrichmentObject) enrichmentAction));
        }
    }

    public void add(CmdbBeanData enrichmentAction) {
        theAdd(enrichmentAction);
    }

    public boolean remove(CmdbBeanData enrichmentAction) {
        return theRemove(enrichmentAction);
    }
}
