/*
 * Wraps the customer query manager as the global task "Customer Query Task" on the
 * many-read-one-write base, with a fixed 5 as the first TaskConfig value where the update task
 * reads that value from settings; init and shutdown do nothing.
 */
package com.melsaro.topaz.cmdb.server.manage.customer.task;

import com.melsaro.topaz.cmdb.server.manage.customer.CustomerQueryManager;
import com.melsaro.topaz.cmdb.server.base.itc.task.cfg.TaskConfig;
import com.melsaro.topaz.cmdb.server.base.itc.task.global.AbstractManyReadOneWriteGlobalTask;
import com.melsaro.topaz.cmdb.server.manage.environment.GlobalEnvironment;

public class CustomerQueryTask extends AbstractManyReadOneWriteGlobalTask
{
    public static final String NAME = "Customer Query Task";

    public CustomerQueryTask(CustomerQueryManager manager, GlobalEnvironment globalEnvironment)
    {
        super(new TaskConfig(5, globalEnvironment.getSettingsReader()), globalEnvironment, manager);
    }

    public String getName()
    {
        return NAME;
    }

    public void init() {}

    public void shutdown() {}
}
