/*
 * A type-safe enumeration with three shared instances. readResolve maps a deserialized copy back
 * onto the matching constant, so identity comparison and the inherited equals still work after
 * serialization.
 */
package com.melsaro.topaz.cmdb.shared.model.changer;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * Who made a model change: the CMDB itself, a calling application, or nobody known. Fixed set of
 * instances; identity is the name.
 */
public final class ChangerType implements Serializable
{
    public static final ChangerType EMPTY = new ChangerType("EMPTY");
    public static final ChangerType CALLER_APP = new ChangerType("CALLER_APP");
    public static final ChangerType CMDB = new ChangerType("CMDB");

    /**
     * Every constant must be listed here; otherwise a deserialized copy of it stays a separate
     * instance and is unequal to the constant.
     */
    private static final ChangerType[] ALL = {EMPTY, CALLER_APP, CMDB};

    private String _name;

    private ChangerType(String name)
    {
        _name = name;
    }

    public String toString()
    {
        return _name;
    }

    /**
     * Keeps the constants single instances across serialization.
     */
    private Object readResolve() throws ObjectStreamException
    {
        for (int i = 0; i < ALL.length; i++)
        {
            if (ALL[i]._name.equals(_name))
            {
                return ALL[i];
            }
        }
        return this;
    }
}
