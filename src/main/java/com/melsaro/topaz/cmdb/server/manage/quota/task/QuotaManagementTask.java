/*
 * Global task that runs the operations of a QuotaManager, configured from the global settings
 * reader, with init and shutdown left empty so it needs no setup or teardown of its own.
 */
package com.melsaro.topaz.cmdb.server.manage.quota.task;

import com.melsaro.topaz.cmdb.server.manage.quota.QuotaManager;
import com.melsaro.topaz.cmdb.server.base.itc.task.cfg.TaskConfig;
import com.melsaro.topaz.cmdb.server.base.itc.task.global.AbstractOneWriteOneReadGlobalTask;
import com.melsaro.topaz.cmdb.server.manage.environment.GlobalEnvironment;

public class QuotaManagementTask extends AbstractOneWriteOneReadGlobalTask
{
    /**
     * Returned by getName as the task's name.
     */
    public static final String NAME = "Quota Management Task";

    public QuotaManagementTask(QuotaManager manager, GlobalEnvironment globalEnvironment)
    {
        // TaskConfig gets the literal 1 and the global settings reader.
        super(new TaskConfig(1, globalEnvironment.getSettingsReader()), globalEnvironment, manager);
    }

    public String getName()
    {
        return NAME;
    }

    public void init() {}

    public void shutdown() {}
}
