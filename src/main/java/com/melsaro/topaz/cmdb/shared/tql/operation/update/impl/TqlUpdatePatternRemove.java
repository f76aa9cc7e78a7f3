/*
 * Removes a stored pattern through the pattern manager and returns the removed pattern. On the
 * server side, tqlExecute keeps what removePattern returns and puts it in the response under
 * KEY_REMOVEPATTERN. On the client side, updateWithResponse reads it back.
 */
package com.melsaro.topaz.cmdb.shared.tql.operation.update.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlPatternManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;

/**
 * Removes a pattern definition; the result is the removed pattern.
 */
public class TqlUpdatePatternRemove extends AbstractTqlUpdate
{
    /**
     * The same key is used for writing the removed pattern in tqlExecute and for reading it in
     * updateWithResponse.
     */
    protected final static String KEY_REMOVEPATTERN = "KEY_REMOVEPATTERN";

    private CmdbPatternID _patternID;
    /**
     * Null until tqlExecute or updateWithResponse sets it.
     */
    private Pattern _result;

    public TqlUpdatePatternRemove(CmdbPatternID patternID)
    {
        if (patternID == null)
        {
            throw new IllegalArgumentException("patternID was null");
        }
        _patternID = patternID;
    }

    public void updateWithResponse(CmdbResponse response)
    {
        setResult((Pattern)response.getResult(KEY_REMOVEPATTERN));
    }

    public String getOperationName()
    {
        return "Remove Pattern Definition [" + _patternID.getPatternName() + "]";
    }

    public void tqlExecute(SubsystemManager manager, CmdbResponse response)
    {
        TqlPatternManager patternManager = (TqlPatternManager)manager;
        // The result is stored before it is added to the response, so the query and the response
        // hold the same Pattern.
        setResult(patternManager.removePattern(_patternID));
        response.addResult(KEY_REMOVEPATTERN, getResult());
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
