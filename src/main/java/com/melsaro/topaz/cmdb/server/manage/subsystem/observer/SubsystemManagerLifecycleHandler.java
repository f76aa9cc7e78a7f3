/*
 * Two no-argument hooks, preStartup and postStartup, for a lifecycle handler.
 */
package com.melsaro.topaz.cmdb.server.manage.subsystem.observer;

public interface SubsystemManagerLifecycleHandler
{
    void preStartup();

    void postStartup();
}
