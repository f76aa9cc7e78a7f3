/*
 * Declares an upgrader as a subsystem lifecycle handler that also reports a full name.
 */
package com.melsaro.topaz.cmdb.server.upgrade;

import com.melsaro.topaz.cmdb.server.manage.subsystem.observer.SubsystemManagerLifecycleHandler;

public abstract interface SubsystemManagerUpgrader extends SubsystemManagerLifecycleHandler
{
  public abstract String getFullName();
}
