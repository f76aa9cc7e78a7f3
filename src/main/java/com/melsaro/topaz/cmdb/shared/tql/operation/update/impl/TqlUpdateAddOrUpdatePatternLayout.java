/*
 * Hands a new layout for a stored pattern to the pattern manager, together with a flag that
 * chooses between appending and replacing. Nothing is added to the response.
 */
package com.melsaro.topaz.cmdb.shared.tql.operation.update.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlPatternManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout;

/**
 * Sets the layout of a stored pattern: appended to the layout it has, or replacing it.
 */
public class TqlUpdateAddOrUpdatePatternLayout extends AbstractTqlUpdate
{
    private CmdbPatternID _patternID;
    private PatternLayout _layout;
    /**
     * Passed straight to updatePatternLayout. It also picks "Add" or "Update" in the operation
     * name.
     */
    private boolean _isAppend;

    public TqlUpdateAddOrUpdatePatternLayout(CmdbPatternID patternID, PatternLayout layout, boolean isAppend)
    {
        if (patternID == null)
        {
            throw new IllegalArgumentException("patternID was null");
        }
        if (layout == null)
        {
            throw new IllegalArgumentException("layout was null");
        }
        _patternID = patternID;
        _layout = layout;
        _isAppend = isAppend;
    }

    public String getOperationName()
    {
        return (_isAppend ? "Add" : "Update") + " Pattern Layout [" + _patternID.getPatternName() + "]";
    }

    /**
     * The manager must be a TqlPatternManager. Any other type fails on the cast.
     */
    public void tqlExecute(SubsystemManager manager, CmdbResponse response)
    {
        TqlPatternManager patternManager = (TqlPatternManager)manager;
        patternManager.updatePatternLayout(_patternID, _layout, _isAppend);
    }

    public String getExecutionTaskQueueName()
    {
        // The same queue name as the other pattern manager operations shown in this document.
        return "Tql Pattern Manager Task";
    }
}
