package com.melsaro.topaz.cmdb.server.notification.task.publish;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.shared.change.CmdbChangeListener;
import com.melsaro.topaz.cmdb.shared.change.CmdbChanges;

/**
 * The manager of one publish task of a customer: it hands the changes the deployment manager
 * dispatches to the listener they are meant for.
 */
public interface NotificationPublishManager extends SubsystemManager
{
    /**
     * The name of the publish task this manager is registered under.
     */
    String getTaskName();

    /**
     * A fine grained listener gets onStartDeployment, each change executed on it, then
     * onFinishDeployment; a coarse grained one gets onChanges with the whole set.
     */
    void publishChanges(CmdbChangeListener listener, CmdbChanges changes);
}
