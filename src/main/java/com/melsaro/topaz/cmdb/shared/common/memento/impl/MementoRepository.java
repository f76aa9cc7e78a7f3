/*
 * Keeps mementos in a HashMap keyed by class name, so code can find the one that maps a given bean
 * class.
 */
package com.melsaro.topaz.cmdb.shared.common.memento.impl;

import java.util.HashMap;
import java.util.Map;

/**
 * Mementos by the class name of the beans they map. Several names may share one memento.
 */
public class MementoRepository
{
    private Map _mementos = new HashMap();

    /**
     * A second memento put under a name replaces the first.
     */
    public void put(String className, Object memento)
    {
        _mementos.put(className, memento);
    }

    /**
     * @return the memento put under the class name, or null
     */
    public Object get(String className)
    {
        // An unknown name and a name stored with a null memento both give null here.
        return _mementos.get(className);
    }
}
