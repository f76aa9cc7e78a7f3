/*
 * Read-only base list of enrichment actions, with lookups by node number and by kind (object or
 * link). The public add and remove always throw. Subclasses change the contents only through the
 * protected theAdd and theRemove, which check the element before calling the AbstractMementoList
 * methods. The object and link views filter into a fresh mutable list from EnrichmentActionFactory
 * and return that list's iterator, so every call walks the whole list.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.impl;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.common.memento.impl.AbstractMementoList;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentAction;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentActions;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentLink;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentMutableActions;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentObject;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;

import java.util.Iterator;

class EnrichmentActionsImpl extends AbstractMementoList implements EnrichmentActions {

    public EnrichmentActionsImpl() {
    }

    /**
     * Each action is preceded by a space. Two actions x and y give " x y", and an empty list gives
     * an empty string.
     */
    public String toString() {
        StringBuffer sf = new StringBuffer();
        ReadOnlyIterator iteriterActions = getElementsIterator();
        while (iteriterActions.hasNext())
            sf.append(' ' + iteriterActions.next().toString());

        return sf.toString();
    }

    /**
     * Equality needs the same size plus containment in both directions. Order is ignored and
     * duplicate counts are not compared, so any EnrichmentActions implementation with the same
     * members compares equal.
     */
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof EnrichmentActions)) return false;
        EnrichmentActions enrichmentActions = (EnrichmentActions) obj;
        if (enrichmentActions.size() != size()) return false;
        ReadOnlyIterator iteriterActions = getElementsIterator();
        while (iteriterActions.hasNext()) {
            EnrichmentAction enrichmentAction = (EnrichmentAction) iteriterActions.next();
            if (!enrichmentActions.contains(enrichmentAction)) return false;
        }
        iteriterActions = enrichmentActions.getElementsIterator();
        while (iteriterActions.hasNext()) {
            EnrichmentAction enrichmentAction = (EnrichmentAction) iteriterActions.next();
            if (!contains(enrichmentAction)) return false;
        }

        return true;
    }


    /**
     * The public mutators are disabled. Subclasses that allow changes go through theAdd and
     * theRemove instead.
     */
    public void add(CmdbBeanData enrichmentAction){
        throw new UnsupportedOperationException("The immutable class doesn't support add action");
    }

    public boolean remove(CmdbBeanData enrichmentAction){
        throw new UnsupportedOperationException("The immutable class doesn't support remove action");
    }

    /**
     * Calls super.add directly, which bypasses this class's throwing add. Null and beans that are
     * not an EnrichmentAction are rejected with IllegalArgumentException.
     */
    protected void theAdd(CmdbBeanData enrichmentAction){
        if (enrichmentAction == null)
            throw new IllegalArgumentException("Attempt to append null to enrichmentActions");
        if (!(enrichmentAction instanceof EnrichmentAction))
            throw new IllegalArgumentException("Attempt to append " + enrichmentAction.getClass() + " to enrichmentActions");
        super.add(enrichmentAction);
    }

    /**
     * Same checks as theAdd. It returns whatever the superclass removal reports.
     */
    protected boolean theRemove(CmdbBeanData enrichmentAction){
        if (enrichmentAction == null)
            throw new IllegalArgumentException("Attempt to remove null from enrichmentActions");
        if (!(enrichmentAction instanceof EnrichmentAction))
            throw new IllegalArgumentException("Attempt to remove " + enrichmentAction.getClass() + " from enrichmentActions");
        return super.remove(enrichmentAction);
    }

    /**
     * For example, actions [object 1, link 2, object 3] yield an iterator over objects 1 and 3
     * only.
     */
    public ReadOnlyIterator getEnrichmentObjectsIterator() {
        // Returning early avoids building a temporary list when there is nothing to filter.
        if (isEmpty()) return EmptyIterator.getInstance();
        // A mutable list is needed here because add on this class throws
        // UnsupportedOperationException.
        EnrichmentActions enrichmentObjects = EnrichmentActionFactory.createEnrichmentMutableActions();
        Iterator iterActions = this.iterator();
        while (iterActions.hasNext()) {
            EnrichmentAction enrichmentAction = (EnrichmentAction) iterActions.next();
            if (enrichmentAction instanceof EnrichmentObject)
                enrichmentObjects.add(enrichmentAction);
        }
        return enrichmentObjects.getElementsIterator();
    }

    /**
     * Same filtering as getEnrichmentObjectsIterator, but it keeps EnrichmentLink actions.
     */
    public ReadOnlyIterator getEnrichmentLinksIterator() {
        if (isEmpty())  return EmptyIterator.getInstance();
        EnrichmentActions enrichmentLinks = EnrichmentActionFactory.createEnrichmentMutableActions();
        Iterator iterActions = this.iterator();
        while (iterActions.hasNext()) {
            EnrichmentAction enrichmentAction = (EnrichmentAction) iterActions.next();
            if (enrichmentAction instanceof EnrichmentLink)
                enrichmentLinks.add(enrichmentAction);
        }
        return enrichmentLinks.getElementsIterator();
    }

    /**
     * Scans all actions, objects and links alike, and returns the first whose node number equals
     * the argument, or null.
     */
    public EnrichmentAction getEnrichmentActionByNodeNumber(PatternElementNumber elementNumber) {
        if (isEmpty())  return null;
        Iterator iterActions = this.iterator();
        while (iterActions.hasNext()) {
            EnrichmentAction enrichmentAction = (EnrichmentAction) iterActions.next();
            if (enrichmentAction.getNodeNumber().equals(elementNumber))
                return enrichmentAction;
        }
        return null;
    }

    /**
     * Only EnrichmentObject actions are searched, so a link with the same node number is never
     * returned.
     */
    public EnrichmentObject getEnrichmentObjectByNodeNumber(PatternElementNumber elementNumber) {
        ReadOnlyIterator iterActions = getEnrichmentObjectsIterator();
        while (iterActions.hasNext()) {
            EnrichmentObject enrichmentObject = (EnrichmentObject) iterActions.next();
            if (enrichmentObject.getNodeNumber().equals(elementNumber))
                return enrichmentObject;
        }
        return null;
    }

    /**
     * Only EnrichmentLink actions are searched, so an object with the same node number is never
     * returned.
     */
    public EnrichmentLink getEnrichmentLinkByNodeNumber(PatternElementNumber elementNumber) {
        ReadOnlyIterator iterActions = getEnrichmentLinksIterator();
        while (iterActions.hasNext()) {
            EnrichmentLink enrichmentLink = (EnrichmentLink) iterActions.next();
            if (enrichmentLink.getNodeNumber().equals(elementNumber))
                return enrichmentLink;
        }
        return null;
    }

    /**
     * The position is counted over all actions in this list's iteration order. It returns -1 when
     * the list is empty or no action matches. For example, [object 1, link 2] with node 2 gives 1.
     */
    public int getEnrichmentActionIndexByNodeNumber(PatternElementNumber elementNumber) {
        if (isEmpty())  return -1;
        int index = 0;
        Iterator iterActions = this.iterator();
        while (iterActions.hasNext()) {
            EnrichmentAction enrichmentAction = (EnrichmentAction) iterActions.next();
            if (enrichmentAction.getNodeNumber().equals(elementNumber))
                return index;
            ++index;
        }
        return -1;
    }

    /**
     * Only object actions count. A node number held only by a link gives false, although
     * getEnrichmentActionByNodeNumber would find that link.
     */
    public boolean containsByNodeNumber(PatternElementNumber elementNumber) {
        return getEnrichmentObjectByNodeNumber(elementNumber)!=null;
    }

    /**
     * Returns a new mutable list built from this one by EnrichmentActionFactory.
     */
    public EnrichmentMutableActions toEnrichmentMutableActions() {
        return EnrichmentActionFactory.createEnrichmentMutableActionsFrom(this);
    }
}
