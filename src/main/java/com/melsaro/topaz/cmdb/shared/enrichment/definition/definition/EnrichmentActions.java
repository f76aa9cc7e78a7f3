/*
 * Extends the bean list with lookups by pattern node number, and with separate walks over the
 * object actions and the link actions. Callers can find the action tied to a node without scanning
 * the list themselves. toEnrichmentMutableActions gives the actions as EnrichmentMutableActions.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.definition;

import com.melsaro.topaz.cmdb.shared.common.memento.MementoList;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * The actions of an enrichment (objects and links), in the order they were defined, each found by
 * its node number.
 */
public interface EnrichmentActions extends MementoList {

    /**
     * Object type of the actions in their CMDB graph form; also the key of their memento.
     */
    public static final String ENRICHMENT_ACTIONS = "EnrichmentActionsImpl";

    ReadOnlyIterator getEnrichmentObjectsIterator();

    ReadOnlyIterator getEnrichmentLinksIterator();

    /**
     * @return the first action with this node number, or null
     */
    EnrichmentAction getEnrichmentActionByNodeNumber(PatternElementNumber elementNumber);

    EnrichmentObject getEnrichmentObjectByNodeNumber(PatternElementNumber elementNumber);

    /**
     * The index counterpart of getEnrichmentActionByNodeNumber, locating the action within this
     * list.
     */
    int getEnrichmentActionIndexByNodeNumber(PatternElementNumber elementNumber);

    /**
     * True when an object action has this node number.
     */
    boolean containsByNodeNumber(PatternElementNumber elementNumber);

    EnrichmentMutableActions toEnrichmentMutableActions();
}
