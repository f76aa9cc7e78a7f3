/*
 * Empty abstract base implementing SubsystemManagerLifecycleHandler; concrete subclasses must
 * supply preStartup and postStartup.
 */
package com.melsaro.topaz.cmdb.server.manage.subsystem.observer.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.observer.SubsystemManagerLifecycleHandler;

public abstract class AbstractSubsystemManagerLifecycleHandler implements SubsystemManagerLifecycleHandler {

}
