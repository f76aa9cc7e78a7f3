/*
 * Queue contract over untyped Object elements, covering size, emptiness, insertion, removal and
 * peek.
 */
package com.melsaro.topaz.cmdb.shared.util.queue;

public interface Queue {

    int size();

    boolean isEmpty();

    void enqueue(Object element);

    Object dequeue();

    Object front();

}
