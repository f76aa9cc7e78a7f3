/*
 * Holds the one object a command's perform returned, set once in the constructor;
 * CmdbDalSimpleCommand.execute builds one for each successful run.
 */
package com.melsaro.topaz.cmdb.server.dal.command.impl;

/**
 * What a command's perform returned (null for commands that only change data).
 */
public class CmdbDalCommandResult
{
    private Object _result;

    public CmdbDalCommandResult(Object result)
    {
        setResult(result);
    }

    public Object getResult()
    {
        return _result;
    }

    private void setResult(Object result)
    {
        _result = result;
    }
}
