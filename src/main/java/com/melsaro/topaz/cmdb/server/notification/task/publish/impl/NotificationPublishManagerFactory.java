/*
 * Creates a customer's publish manager for one named publish task, returning it only as the
 * NotificationPublishManager interface, since the implementation class is package private.
 */
package com.melsaro.topaz.cmdb.server.notification.task.publish.impl;

import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.notification.task.publish.NotificationPublishManager;

public class NotificationPublishManagerFactory
{
    public static NotificationPublishManager create(LocalEnvironment localEnvironment, String taskName)
    {
        return new NotificationPublishManagerImpl(localEnvironment, taskName);
    }
}
