/*
 * An operation that carries one listener and one change set to a named publish task and, when run,
 * hands them to the manager it is given. Its queue name is the task name, so the caller picks the
 * publish task by the name it passes in.
 */
package com.melsaro.topaz.cmdb.server.notification.task.publish.operation;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.notification.task.publish.NotificationPublishManager;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.change.CmdbChangeListener;
import com.melsaro.topaz.cmdb.shared.change.CmdbChanges;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.operation.impl.AbstractCmdbOperation;

/**
 * Delivers one set of changes to one listener; runs on the publish task given, with its
 * notification publish manager.
 */
public class NotificationCommandPublishChanges extends AbstractCmdbOperation
{
    private String _taskName;
    private CmdbChangeListener _listener;
    private CmdbChanges _changes;

    public NotificationCommandPublishChanges(String taskName, CmdbChangeListener listener, CmdbChanges changes)
    {
        _taskName = taskName;
        _listener = listener;
        _changes = changes;
    }

    public String getOperationName()
    {
        return "Notification Command: Publish Changes to " + _listener;
    }

    public String getExecutionTaskQueueName()
    {
        return _taskName;
    }

    /**
     * The manager is cast to NotificationPublishManager, so a manager of any other type raises
     * ClassCastException here. With the manager implementation shown, listener runtime failures
     * are logged there and never reach this method.
     */
    protected void doExecute(SubsystemManager manager, CmdbResponse response) throws CmdbException
    {
        ((NotificationPublishManager) manager).publishChanges(_listener, _changes);
    }
}
