/*
 * Defines the worker task that runs enrichment calculations, with a thread pool sized by the
 * setting task.threads.pool.size.enrichmentcalculation, which defaults to 6.
 */
package com.melsaro.topaz.cmdb.server.enrichment.calculator.task;

import com.melsaro.topaz.cmdb.server.base.itc.task.AbstractManyReadManyWriteWorkerTask;
import com.melsaro.topaz.cmdb.server.base.itc.task.cfg.TaskConfig;
import com.melsaro.topaz.cmdb.server.manage.environment.GlobalEnvironment;

public class EnrichmentCalculatorTask extends AbstractManyReadManyWriteWorkerTask
{
    public static final String NAME = "Enrichment Calculator Task";

    public EnrichmentCalculatorTask(GlobalEnvironment globalEnvironment)
    {
        super(new TaskConfig(globalEnvironment.getSettingsReader().getInt("task.threads.pool.size.enrichmentcalculation", 6),
                globalEnvironment.getSettingsReader()), globalEnvironment);
    }

    public String getName()
    {
        return NAME;
    }

    /**
     * Nothing is set up or released here, since the task holds no state of its own.
     */
    public void init() {}

    public void shutdown() {}
}
