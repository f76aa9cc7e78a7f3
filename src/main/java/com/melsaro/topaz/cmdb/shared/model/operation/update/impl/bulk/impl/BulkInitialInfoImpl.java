/*
 * Tallies input counts per type name and per object ID in two maps of mutable counters. Unseen
 * keys read as zero, and increase calls add to them. transferInputIDsMapToInputTypeMap folds
 * per-ID counts into type counts through a caller-supplied ID-to-type map, then drops all per-ID
 * counts. Both maps are never null, because the setters reject null.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.impl;

import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.BulkInitialInfo;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class BulkInitialInfoImpl implements BulkInitialInfo {
    private Map _inputByType;
    private Map _inputByID;

    public BulkInitialInfoImpl() {
        setInputByType(new HashMap());
        setInputByID(new HashMap());
    }
    public int getInputInfo(String type) {
        return getInput(getInputByType(), type);
    }

    public int getInputInfo(CmdbObjectID id) {
        return getInput(getInputByID(), id);
    }

    /**
     * Unknown keys read as 0 rather than null.
     */
    private int getInput(Map inputMap, Object key) {
        Counter count = (Counter)inputMap.get(key);
        if (count != null) {
            return count.getValue();
        }
        return 0;
    }

    public void increaseInputInfo(String type) {
        increaseInputInfo(type, 1);
    }

    public void increaseInputInfo(String type, int count) {
        increaseInput(getInputByType(), type, count);
    }

    public void increaseInputInfo(CmdbObjectID id) {
        increaseInputInfo(id, 1);
    }

    public void increaseInputInfo(CmdbObjectID id, int count) {
        increaseInput(getInputByID(), id, count);
    }

    /**
     * The first increase stores a new Counter holding the amount, and later ones add to it in
     * place. For example, increaseInputInfo(id) twice and then increaseInputInfo(id, 3) gives 5. A
     * negative count lowers the value, and int overflow wraps.
     */
    private void increaseInput(Map inputMap, Object key, int count) {
        Counter counter = (Counter)inputMap.get(key);

        if (counter == null) {
            inputMap.put(key, new Counter(count));
        }
        else {
            counter.increaseValue(count);
        }
    }

    /**
     * Both iterators wrap the live key-set iterator of the map.
     */
    public ReadOnlyIterator getInputTypesIterator() {
        return new ReadOnlyIteratorImpl(getInputByType().keySet().iterator());
    }

    public ReadOnlyIterator getInputObjectIDsIterator() {
        return new ReadOnlyIteratorImpl(getInputByID().keySet().iterator());
    }

    /**
     * For each ID in idsToType, adds its current count to the type it maps to; for example, IDs A
     * (2) and B (3) both mapped to typeX raise typeX by 5. An ID with no count still creates a
     * typeX entry of 0 if none exists. The per-ID map is then replaced, so counts for IDs missing
     * from idsToType are lost.
     */
    public void transferInputIDsMapToInputTypeMap(Map idsToType) {
        for (Iterator iterator = idsToType.keySet().iterator(); iterator.hasNext();) {
            CmdbObjectID id = (CmdbObjectID) iterator.next();
            int count = getInputInfo(id);
            increaseInputInfo((String)idsToType.get(id), count);
        }
        setInputByID(new HashMap());
    }

    private Map getInputByType() {
        return _inputByType;
    }

    private void setInputByType(Map inputByType) {
        if (inputByType == null) {
            throw new IllegalArgumentException("input by type map is null");
        }
        this._inputByType = inputByType;
    }

    private Map getInputByID() {
        return _inputByID;
    }

    private void setInputByID(Map inputByID) {
        if (inputByID == null) {
            throw new IllegalArgumentException("input by ID map is null");
        }
        this._inputByID = inputByID;
    }

    /**
     * Mutable int holder, so increases change the map entry without putting it again.
     */
    private class Counter implements Serializable {
        int _counter;

        public Counter(int count) {
            setCounter(count);
        }

        public int getValue() {
            return getCounter();
        }

        public void increaseValue(int addedCounter) {
            setCounter(getCounter() + addedCounter);
        }

        private int getCounter() {
            return _counter;
        }

        private void setCounter(int counter) {
            this._counter = counter;
        }
    }
}
