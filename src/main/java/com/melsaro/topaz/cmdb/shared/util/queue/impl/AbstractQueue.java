package com.melsaro.topaz.cmdb.shared.util.queue.impl;

import com.melsaro.topaz.cmdb.shared.util.queue.Queue;

import java.util.LinkedList;

/**
 * Linked list implementation of the Queue abstract data type.
 */
class AbstractQueue implements Queue
{
    /**
     * Elements are added at the tail and taken from the head. On an empty queue, dequeue and front
     * throw NoSuchElementException from LinkedList. Null elements are accepted.
     */
    private LinkedList _list = new LinkedList();

    /**
     * Creates an empty queue.
     */
    public AbstractQueue() { }

    /**
     * Returns the number of elements in this queue.
     */
    public int size() { return _list.size(); }

    /**
     * Returns true if this queue is empty.
     */
    public boolean isEmpty() { return _list.isEmpty(); }

    /**
     * Inserts an item at the rear of this queue.
     */
    public void enqueue(Object element) { _list.addLast(element); }

    /**
     * Removes the front item from this queue.
     */
    public Object dequeue() { return _list.removeFirst(); }

    /**
     * Returns the front item of this queue.
     */
    public Object front() { return _list.getFirst(); }

}
