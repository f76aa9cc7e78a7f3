/*
 * Worker task sized by the setting task.threads.pool.size.process, defaulting to 6 threads; it has
 * no setup or teardown of its own.
 */
package com.melsaro.topaz.cmdb.server.tql.task;

import com.melsaro.topaz.cmdb.server.base.itc.task.AbstractManyReadManyWriteWorkerTask;
import com.melsaro.topaz.cmdb.server.base.itc.task.cfg.TaskConfig;
import com.melsaro.topaz.cmdb.server.manage.environment.GlobalEnvironment;

public class TqlPatternCalcProcessTask extends AbstractManyReadManyWriteWorkerTask
{
    /**
     * Returned by getName as this task's identity.
     */
    public static final String NAME = "Tql Pattern Calc Process Task";

    public TqlPatternCalcProcessTask(GlobalEnvironment globalEnvironment)
    {
        // The settings reader also goes into TaskConfig, next to the pool size read from it.
        super(new TaskConfig(globalEnvironment.getSettingsReader().getInt("task.threads.pool.size.process", 6),
                globalEnvironment.getSettingsReader()), globalEnvironment);
    }

    public String getName()
    {
        return NAME;
    }

    public void init() {}

    public void shutdown() {}
}
