/*
 * Caps the linked-list queue at a capacity fixed on construction.
 */
package com.melsaro.topaz.cmdb.shared.util.queue.impl;

public class BoundedQueueImpl extends AbstractQueue {

    private int _maxCapacity;

    public BoundedQueueImpl(int maxCapacity) {
        setMaxCapacity(maxCapacity);
    }

    public void enqueue(Object element) {
        // A full queue drops the element without error: with capacity 2 and two elements held, 2 <
        // 2 fails; a capacity of zero or below accepts nothing.
        if (size() <getMaxCapacity()) {
            super.enqueue(element);
        }
    }

    private int getMaxCapacity() {
        return _maxCapacity;
    }

    private void setMaxCapacity(int maxCapacity) {
        _maxCapacity = maxCapacity;
    }
}
