/*
 * Defines a publish worker task whose name is given by its creator, so several can exist side by
 * side.
 */
package com.melsaro.topaz.cmdb.server.notification.task.publish;

import com.melsaro.topaz.cmdb.server.base.itc.task.AbstractOneWriteOneReadWorkerTask;
import com.melsaro.topaz.cmdb.server.base.itc.task.cfg.TaskConfig;
import com.melsaro.topaz.cmdb.server.manage.environment.GlobalEnvironment;

/**
 * A publish task: one delivery of a customer at a time, so each listener gets its changes in the
 * order they were published.
 */
public class NotificationPublishTask extends AbstractOneWriteOneReadWorkerTask
{
    private String _name;

    public NotificationPublishTask(String name, GlobalEnvironment globalEnvironment)
    {
        // The pool size is fixed at one and never read from settings, unlike the deployment task;
        // the one-at-a-time delivery rests on this value.
        super(new TaskConfig(1, globalEnvironment.getSettingsReader()), globalEnvironment);
        _name = name;
    }

    public String getName()
    {
        return _name;
    }

    public void init()
    {
    }

    public void shutdown()
    {
    }
}
