/*
 * Stores the result entries of an enrichment result in two maps keyed by PatternElementNumber, one
 * for object entries and one for link entries. Every size, iterator, hash and equality check is
 * derived from those maps. Both maps stay null until the first entry of their kind is added, so
 * each reader treats a null map as empty. An element number may live in only one of the two maps,
 * and adding it to the other one throws.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.result.impl;

import com.melsaro.topaz.cmdb.shared.enrichment.definition.result.EnrichmentModifiableResultCount;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.result.EnrichmentResultCount;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.ResultEntry;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyMultiIteratorImpl;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Package-private base class; EnrichmentResultFactory.create returns it directly, and
 * EnrichmentModifiableResultCountImpl extends it.
 */
class EnrichmentResultCountImpl implements EnrichmentModifiableResultCount {


    //  key: PatternElementNumber, value: ResultEntry
    private Map _objectEntriesMap;
    //  key: PatternElementNumber, value: ResultEntry
    private Map _linkEntriesMap;

    /**
     * Leaves both maps null; addObjectEntry and addLinkEntry create them on demand.
     */
    EnrichmentResultCountImpl() {
    }


    /**
     * Sums 19 times each entry's hash over object and link entries, so the result does not depend
     * on HashMap iteration order; an empty result hashes to 0 and the int sum wraps on overflow.
     */
    public int hashCode() {
        int hashCode = 0;
        ReadOnlyIterator iter = getResultEntriesIterator();
        while (iter.hasNext()) {
            ResultEntry resultEntry = (ResultEntry) iter.next();
            hashCode += (19 * resultEntry.hashCode());
        }
        return hashCode;
    }

    /**
     * Accepts any EnrichmentResultCount implementation and works only through its interface
     * methods; the three size checks compare summed item counts, not entry counts, and run before
     * any entry is looked up.
     */
    public boolean equals(Object obj) {
        if (obj == null) return false;
        if (!(obj instanceof EnrichmentResultCount)) return false;

        EnrichmentResultCount other = (EnrichmentResultCount) obj;

        if (this.size() != other.size()) return false;
        if (this.objectSize() != other.objectSize()) return false;
        if (this.linkSize() != other.linkSize()) return false;

        ResultEntry otherResultEntry;
        ResultEntry thisResultEntry;

        /* Object result entries are checked */
        ReadOnlyIterator iter = other.getObjectResultEntriesIterator();
        while (iter.hasNext()) {
            otherResultEntry = (ResultEntry) iter.next();
            // Each of the other's object entries must exist here under the same element number, as
            // an object entry rather than a link entry, and compare equal to it.
            if (!containsObjectElementNumber(otherResultEntry.getElementNumber())) return false;
            thisResultEntry = (ResultEntry) getObjectEntriesMap().get(otherResultEntry.getElementNumber());
            if (!otherResultEntry.equals(thisResultEntry)) return false;
        }

        ReadOnlyIterator linkIter = other.getLinkResultEntriesIterator();
        while (linkIter.hasNext()) {
            otherResultEntry = (ResultEntry) linkIter.next();
            // Same test for link entries; an element that is an object on one side and a link on
            // the other fails in the loop for the kind it has in other.
            if (!containsLinkElementNumber(otherResultEntry.getElementNumber())) return false;
            thisResultEntry = (ResultEntry) getLinkEntriesMap().get(otherResultEntry.getElementNumber());
            if (!otherResultEntry.equals(thisResultEntry)) return false;
        }
        return true;
    }

    /**
     * Appends each entry's text and a newline, object entries before link entries, each kind in
     * HashMap order; an empty result gives an empty string.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        ReadOnlyIterator iter = getResultEntriesIterator();
        while (iter.hasNext()) {
            ResultEntry resultEntry = (ResultEntry) iter.next();
            sb.append(resultEntry.toString()).append("\n");
        }
        return sb.toString();
    }

    /**
     * Stores the entry under its own element number; a number already used by a link entry throws,
     * while one already used by an object entry is replaced, since HashMap.put overwrites.
     */
    public void addObjectEntry(ResultEntry resultEntry) {
        PatternElementNumber elementNumber = resultEntry.getElementNumber();
        if (containsLinkElementNumber(elementNumber)) {
            throw new IllegalArgumentException("" + elementNumber + " was already added as link entry.");
        }
        if (getObjectEntriesMap() == null) {
            setObjectEntriesMap(new HashMap());
        }
        getObjectEntriesMap().put(elementNumber, resultEntry);
    }

    /**
     * Mirror of addObjectEntry for the link map: a clash with an object entry throws, while a
     * repeated link number overwrites.
     */
    public void addLinkEntry(ResultEntry resultEntry) {
        PatternElementNumber elementNumber = resultEntry.getElementNumber();
        if (containsObjectElementNumber(elementNumber)) {
            throw new IllegalArgumentException("" + elementNumber + " was already added as object entry.");
        }
        if (getLinkEntriesMap() == null) {
            setLinkEntriesMap(new HashMap());
        }
        getLinkEntriesMap().put(elementNumber, resultEntry);
    }

    public boolean containsElementNumber(PatternElementNumber elementNumber) {
        if (containsObjectElementNumber(elementNumber)) return true;
        if (containsLinkElementNumber(elementNumber)) return true;
        return false;
    }

    /**
     * Returns the item count of the single entry for this element number, checking objects before
     * links; an unknown number throws rather than returning 0.
     */
    public int getSize(PatternElementNumber elementNumber) {
        if (containsObjectElementNumber(elementNumber)) {
            ResultEntry resultEntry = (ResultEntry) getObjectEntriesMap().get(elementNumber);
            return resultEntry.size();
        }
        if (containsLinkElementNumber(elementNumber)) {
            ResultEntry resultEntry = (ResultEntry) getLinkEntriesMap().get(elementNumber);
            return resultEntry.size();
        }
        throw new IllegalArgumentException("" + elementNumber + " doesn't exist in the result.");
    }

    /**
     * Total items, not entries: object entries holding 2 and 3 items plus one link entry holding 1
     * item give objectSize 5, linkSize 1 and size 6.
     */
    public int size() {
        return objectSize() + linkSize();
    }

    public int objectSize() {
        int size = 0;
        ReadOnlyIterator iter = getObjectResultEntriesIterator();
        while (iter.hasNext()) {
            ResultEntry resultEntry = (ResultEntry) iter.next();
            size += resultEntry.size();
        }
        return size;
    }

    public int linkSize() {
        int size = 0;
        ReadOnlyIterator iter = getLinkResultEntriesIterator();
        while (iter.hasNext()) {
            ResultEntry resultEntry = (ResultEntry) iter.next();
            size += resultEntry.size();
        }
        return size;
    }

    /**
     * Picks one of four cases by which maps exist; with both present, a multi-iterator yields all
     * object entries and then all link entries.
     */
    public ReadOnlyIterator getResultEntriesIterator() {
        if ((getObjectEntriesMap() == null) &&
                (getLinkEntriesMap() == null)) {
            return EmptyIterator.getInstance();
        }
        else if (getObjectEntriesMap() == null) {
            return new ReadOnlyIteratorImpl(getLinkEntriesMap().values().iterator());
        }
        else if (getLinkEntriesMap() == null) {
            return new ReadOnlyIteratorImpl(getObjectEntriesMap().values().iterator());
        }
        else {
            List iterators = new LinkedList();
            iterators.add(getObjectEntriesMap().values().iterator());
            iterators.add(getLinkEntriesMap().values().iterator());
            return new ReadOnlyMultiIteratorImpl(iterators.iterator());
        }
    }

    public ReadOnlyIterator getObjectResultEntriesIterator() {
        // A null or empty map gives the shared empty iterator instead of wrapping an empty values
        // view.
        if (getObjectEntriesMap() == null || getObjectEntriesMap().size() == 0) {
            return EmptyIterator.getInstance();
        }
        return new ReadOnlyIteratorImpl(getObjectEntriesMap().values().iterator());
    }

    public ReadOnlyIterator getLinkResultEntriesIterator() {
        if (getLinkEntriesMap() == null || getLinkEntriesMap().size() == 0) {
            return EmptyIterator.getInstance();
        }
        return new ReadOnlyIteratorImpl(getLinkEntriesMap().values().iterator());
    }

    /**
     * A null map means no entry of this kind has been added yet, so nothing can be contained.
     */
    private boolean containsObjectElementNumber(PatternElementNumber elementNumber) {
        if (getObjectEntriesMap() == null) return false;
        if (getObjectEntriesMap().containsKey(elementNumber)) return true;
        return false;
    }

    private boolean containsLinkElementNumber(PatternElementNumber elementNumber) {
        if (getLinkEntriesMap() == null) return false;
        if (getLinkEntriesMap().containsKey(elementNumber)) return true;
        return false;
    }

    private Map getObjectEntriesMap() {
        return _objectEntriesMap;
    }

    /**
     * Rejects null, so once created a map is never reset to the lazily-empty null state through
     * this setter.
     */
    private void setObjectEntriesMap(Map objectEntriesMap) {
        if (objectEntriesMap == null) {
            throw new IllegalArgumentException("objectEntriesMap was null.");

        }
        _objectEntriesMap = objectEntriesMap;
    }

    private Map getLinkEntriesMap() {
        return _linkEntriesMap;
    }

    private void setLinkEntriesMap(Map linkEntriesMap) {
        if (linkEntriesMap == null) {
            throw new IllegalArgumentException("linkEntriesMap was null.");
        }
        _linkEntriesMap = linkEntriesMap;
    }

}
