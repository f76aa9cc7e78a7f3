/*
 * Declares the per-customer manager that registers change listeners and delivers published changes
 * to those of the matching subsystem.
 */
package com.melsaro.topaz.cmdb.server.notification;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.change.CmdbChangeListenerCorseGrained;
import com.melsaro.topaz.cmdb.shared.change.CmdbChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.shared.change.CmdbChanges;
import com.melsaro.topaz.cmdb.shared.change.id.ChangeListenerID;

/**
 * Keeps the change listeners of a customer and delivers to them the changes published for their
 * subsystem. A listener is started up when registered and shut down when unregistered.
 */
public interface DeploymentManager extends SubsystemManager
{
    /**
     * The listener's own getSubsystem decides which published changes it receives; the
     * implementation also binds it to one publish task.
     */
    void registerFineGrainedListener(CmdbChangeListenerFineGrained listener);

    /**
     * Works as for fine grained listeners, except that each published set arrives in one onChanges
     * call.
     */
    void registerCorseGrainedListener(CmdbChangeListenerCorseGrained listener);

    /**
     * An unknown ID is ignored.
     */
    void unregisterListener(ChangeListenerID listenerID);

    /**
     * Delivers the changes to every listener registered for the subsystem: a fine grained
     * listener gets onStartDeployment, each change executed on it, then onFinishDeployment; a
     * coarse grained one gets the whole set through onChanges.
     */
    void publishChanges(CmdbConstants.Subsystem subsystem, CmdbChanges changes);
}
