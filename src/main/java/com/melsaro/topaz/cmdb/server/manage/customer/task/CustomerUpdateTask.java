/*
 * Wraps the customer manager as the global task "Customer Update Task" on the one-write-one-read
 * base; init and shutdown do nothing.
 */
package com.melsaro.topaz.cmdb.server.manage.customer.task;

import com.melsaro.topaz.cmdb.server.manage.customer.CustomerManager;
import com.melsaro.topaz.cmdb.server.base.itc.task.cfg.TaskConfig;
import com.melsaro.topaz.cmdb.server.base.itc.task.global.AbstractOneWriteOneReadGlobalTask;
import com.melsaro.topaz.cmdb.server.manage.environment.GlobalEnvironment;

public class CustomerUpdateTask extends AbstractOneWriteOneReadGlobalTask
{
    public static final String NAME = "Customer Update Task";

    public CustomerUpdateTask(CustomerManager manager, GlobalEnvironment globalEnvironment)
    {
        // The thread pool size is read from the global setting
        // task.threads.pool.size.customer.load, with 1 passed as the default.
        super(new TaskConfig(globalEnvironment.getSettingsReader().getInt("task.threads.pool.size.customer.load", 1), globalEnvironment.getSettingsReader()), globalEnvironment, manager);
    }

    public String getName()
    {
        return NAME;
    }

    public void init() {}

    public void shutdown() {}
}
