/*
 * Runs a pattern-definition update on the server and carries the stored pattern back to the
 * caller. On the server, tqlExecute hands the pattern to updatePattern, keeps what it returns and
 * adds it to the response under KEY_UPDATEPATTERN. On the client, updateWithResponse reads that
 * same key back into the result. The constructor refuses a null pattern, so getOperationName can
 * always read its name.
 */
package com.melsaro.topaz.cmdb.shared.tql.operation.update.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlPatternManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;

/**
 * Replaces an existing pattern definition; the result is the pattern as stored.
 */
public class TqlUpdatePatternUpdate extends AbstractTqlUpdate
{
    protected final static String KEY_UPDATEPATTERN = "KEY_UPDATEPATTERN";

    private Pattern _pattern;
    private Pattern _result;

    public TqlUpdatePatternUpdate(Pattern pattern)
    {
        if (pattern == null)
        {
            throw new IllegalArgumentException("pattern was null");
        }
        _pattern = pattern;
    }

    public void updateWithResponse(CmdbResponse response)
    {
        setResult((Pattern)response.getResult(KEY_UPDATEPATTERN));
    }

    public String getOperationName()
    {
        return "Update Pattern Definition [" + _pattern.getName() + "]";
    }

    public void tqlExecute(SubsystemManager manager, CmdbResponse response)
    {
        // The cast throws ClassCastException if the manager passed in is not a TqlPatternManager.
        TqlPatternManager patternManager = (TqlPatternManager)manager;
        setResult(patternManager.updatePattern(_pattern));
        response.addResult(KEY_UPDATEPATTERN, getResult());
    }

    public String getExecutionTaskQueueName()
    {
        return "Tql Pattern Manager Task";
    }

    public Pattern getResult()
    {
        return _result;
    }

    private void setResult(Pattern result)
    {
        _result = result;
    }
}
