/*
 * Passes one unchanged notification object to each machine in turn on the calling task. The
 * iterator walks a copy of the machines, so machines added or removed meanwhile don't disturb the
 * walk.
 */
package com.melsaro.topaz.cmdb.server.tql.operation.command.impl;

import com.melsaro.topaz.cmdb.server.tql.manager.TqlSchedulerManager;
import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationData;
import com.melsaro.topaz.cmdb.server.tql.scheduler.statemachine.StateMachine;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * Hands the changes of one model deployment to the state machine of every scheduled pattern; each
 * machine's state decides whether to keep them and whether to calculate.
 */
public class TqlCommandSchedulerModelChange extends AbstractSchedulerCommand {

    private TqlDataSourceNotificationData _notificationData;

    public TqlCommandSchedulerModelChange(TqlDataSourceNotificationData notificationData) {
        setNotificationData(notificationData);
    }

    public String getOperationName() {
        return "Tql Command: Scheduler Model Change";
    }

    protected void schedulerExecute(TqlSchedulerManager manager, CmdbResponse response) {
        // Machines added after the copy is taken miss this change; machines removed meanwhile
        // still receive it.
        ReadOnlyIterator iter = manager.getStateMachineIterator();
        while (iter.hasNext()) {
            StateMachine stateMachine = (StateMachine) iter.next();
            stateMachine.onModelChange(getNotificationData());
        }
    }

    private TqlDataSourceNotificationData getNotificationData() {
        return _notificationData;
    }

    private void setNotificationData(TqlDataSourceNotificationData notificationData) {
        // Rejected at construction, so every machine always receives a non-null notification.
        if (notificationData == null) {
            throw new IllegalArgumentException("notificationData was null.");
        }
        _notificationData = notificationData;
    }
}
