/*
 * Base for scheduler commands: tqlExecute casts the manager to TqlSchedulerManager and hands it to
 * the subclass's schedulerExecute, which runs on the scheduler task queue. It also offers a
 * pattern lookup by ID through a repository query.
 */
package com.melsaro.topaz.cmdb.server.tql.operation.command.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlSchedulerManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.operation.command.impl.AbstractTqlCommand;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetPattern;

public abstract class AbstractSchedulerCommand extends AbstractTqlCommand
{
    public final void tqlExecute(SubsystemManager manager, CmdbResponse response) throws CmdbResponseException
    {
        // A manager that is not a TqlSchedulerManager fails here with ClassCastException before
        // any subclass code runs.
        schedulerExecute((TqlSchedulerManager) manager, response);
    }

    protected abstract void schedulerExecute(TqlSchedulerManager manager, CmdbResponse response);

    public String getExecutionTaskQueueName()
    {
        return "Tql Scheduler Task";
    }

    public void updateWithResponse(CmdbResponse response)
    {
    }

    /**
     * Unlike getPatternFromRepository in AbstractPatternCalcDispatcher, this does not special-case
     * the V0 ID and always issues the query.
     */
    protected Pattern getPattern(SubsystemManager manager, CmdbPatternID patternID)
    {
        TqlQueryGetPattern getPattern = new TqlQueryGetPattern(patternID, true);
        manager.executeOperation(getPattern);
        Pattern pattern = getPattern.getPattern();
        return pattern;
    }
}
