/*
 * A singleton: the private constructor leaves the static instance as the only one, and getInstance
 * always returns that same object.
 */
package com.melsaro.topaz.cmdb.server.tql.result.impl;

/**
 * The shared server result with no entries and no version. It is not marked read-only, so a
 * modifiable result built from it gets entry lists of its own rather than this instance's.
 */
public class EmptyTqlServerResult extends AbstractTqlResult
{
    /**
     * Created when the class loads, so getInstance needs no locking or lazy check.
     */
    private static final EmptyTqlServerResult _instance = new EmptyTqlServerResult();

    private EmptyTqlServerResult()
    {
        super();
    }

    public static EmptyTqlServerResult getInstance()
    {
        return _instance;
    }
}
