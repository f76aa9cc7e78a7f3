/*
 * Root of the bean hierarchy. Java serialization calls readResolve, which delegates to the
 * overridable doReadResolve.
 */
package com.melsaro.topaz.cmdb.shared.bean;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * Base of the CMDB beans: serializable and cloneable. After deserialization the object read is
 * replaced by what doReadResolve returns, which by default is the object itself; subclasses
 * override it to hand back a shared instance.
 */
public abstract class CmdbBean implements Serializable, Cloneable
{
    /**
     * Protected rather than private, so the serialization mechanism also finds and calls it for
     * every subclass.
     */
    protected Object readResolve() throws ObjectStreamException
    {
        return doReadResolve();
    }

    protected Object doReadResolve() throws ObjectStreamException
    {
        return this;
    }
}
