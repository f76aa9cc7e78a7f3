/*
 * A Lifecycle observer whose two startup callbacks receive the subsystem manager concerned, so one
 * instance can watch many managers.
 */
package com.melsaro.topaz.cmdb.server.manage.subsystem.observer;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.shared.base.Lifecycle;

public interface SubsystemManagersObserver extends Lifecycle
{
    void preStartup(SubsystemManager subsystemManager);

    void postStartup(SubsystemManager subsystemManager);
}
