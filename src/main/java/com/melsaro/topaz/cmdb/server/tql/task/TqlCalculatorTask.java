/*
 * Worker task whose thread pool size comes from the setting task.threads.pool.size.tqlcalculator,
 * 6 when unset; init and shutdown do nothing.
 */
package com.melsaro.topaz.cmdb.server.tql.task;

import com.melsaro.topaz.cmdb.server.base.itc.task.AbstractManyReadManyWriteWorkerTask;
import com.melsaro.topaz.cmdb.server.base.itc.task.cfg.TaskConfig;
import com.melsaro.topaz.cmdb.server.manage.environment.GlobalEnvironment;

public class TqlCalculatorTask extends AbstractManyReadManyWriteWorkerTask
{
    /**
     * The same string is what getName returns, so it identifies this task.
     */
    public static final String NAME = "Tql Calculator Task";

    public TqlCalculatorTask(GlobalEnvironment globalEnvironment)
    {
        // The settings reader is handed to TaskConfig along with the pool size.
        super(new TaskConfig(globalEnvironment.getSettingsReader().getInt("task.threads.pool.size.tqlcalculator", 6),
                globalEnvironment.getSettingsReader()), globalEnvironment);
    }

    public String getName()
    {
        return NAME;
    }

    public void init() {}

    public void shutdown() {}
}
