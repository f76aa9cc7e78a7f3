/*
 * Sets the execution queue of every calculation command to the calculator task and narrows the
 * generic tqlExecute to tqlCalculateExecute with a TqlCalculatorManager. Subclasses implement only
 * tqlCalculateExecute. They can read a pattern's stored result through getResultFromRepository,
 * which runs a repository query through the given manager and returns what that query then holds.
 */
package com.melsaro.topaz.cmdb.server.tql.operation.command.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlCalculatorManager;
import com.melsaro.topaz.cmdb.server.tql.operation.command.TqlCommandCalculate;
import com.melsaro.topaz.cmdb.server.tql.operation.query.impl.TqlQueryGetResultFromRepository;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.operation.command.impl.AbstractTqlCommand;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

/**
 * Base of the calculation commands: they run on the calculator task, whose manager they receive as
 * a TqlCalculatorManager.
 */
public abstract class AbstractTqlCommandCalculate extends AbstractTqlCommand implements TqlCommandCalculate
{
    public String getExecutionTaskQueueName()
    {
        return "Tql Calculator Task";
    }

    /**
     * Running the command on another manager type causes a ClassCastException.
     */
    public final void tqlExecute(SubsystemManager manager, CmdbResponse response)
    {
        // final, so no subclass can skip this cast and receive the manager untyped.
        tqlCalculateExecute((TqlCalculatorManager) manager, response);
    }

    protected abstract void tqlCalculateExecute(TqlCalculatorManager manager, CmdbResponse response);

    /**
     * The stored result of the pattern; the repository's empty result when none is stored yet.
     */
    protected TqlResult getResultFromRepository(SubsystemManager manager, CmdbPatternID patternID)
    {
        TqlQueryGetResultFromRepository getResult = new TqlQueryGetResultFromRepository(patternID);
        // The result is read from the query object after executeOperation returns.
        manager.executeOperation(getResult);
        return getResult.getTqlResult();
    }
}
