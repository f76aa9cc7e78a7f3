/*
 * Delivers one set of changes to one listener for a publish task, choosing by the listener's type
 * between a single whole-set call and per-change delivery through ChangesPublisher. It keeps only
 * the task name as state, and its start-up and shutdown do nothing.
 */
package com.melsaro.topaz.cmdb.server.notification.task.publish.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.manage.subsystem.AbstractSubsystemManager;
import com.melsaro.topaz.cmdb.server.notification.task.publish.NotificationPublishManager;
import com.melsaro.topaz.cmdb.shared.change.CmdbChangeListener;
import com.melsaro.topaz.cmdb.shared.change.CmdbChangeListenerCorseGrained;
import com.melsaro.topaz.cmdb.shared.change.CmdbChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.shared.change.CmdbChanges;
import com.melsaro.topaz.cmdb.shared.notification.service.util.ChangesPublisher;

/**
 * A listener that is coarse grained (even when fine grained too) gets the whole set. A listener
 * that fails is logged; the failure does not reach the publisher of the changes.
 */
class NotificationPublishManagerImpl extends AbstractSubsystemManager implements NotificationPublishManager
{
    private static Log _logger = LogFactory.getEasyLog(NotificationPublishManagerImpl.class);

    private String _taskName;

    NotificationPublishManagerImpl(LocalEnvironment localEnvironment, String taskName)
    {
        super(localEnvironment);
        setTaskName(taskName);
    }

    public void startUp()
    {
    }

    public void shutdown()
    {
    }

    public void publishChanges(CmdbChangeListener listener, CmdbChanges changes)
    {
        try {
            if (listener instanceof CmdbChangeListenerCorseGrained) {
                ((CmdbChangeListenerCorseGrained) listener).onChanges(changes);
            } else {
                // Any listener that is not coarse grained is cast to the fine grained type; one
                // that implements neither makes the cast throw ClassCastException, which, being a
                // RuntimeException, the catch below logs.
                ChangesPublisher.publish((CmdbChangeListenerFineGrained) listener, changes);
            }
        } catch (RuntimeException e) {
            // Only RuntimeException is caught here, so an Error still propagates to the caller.
            // The log message also calls changes.size() and includes the customer ID.
            _logger.error("listener [" + listener + "] failed to handle " + changes.size() + " changes of customer " + getCustomerID(), e);
        }
    }

    public String getTaskName()
    {
        return _taskName;
    }

    private void setTaskName(String taskName)
    {
        _taskName = taskName;
    }
}
