/*
 * Base for per-subsystem upgraders. It holds the subsystem manager given at construction and
 * forwards operations, settings and environment lookups to that manager. getFullName joins
 * getUpgraderName and getSubsystemName with a colon. SubsystemManagersUpgrader uses that text as
 * the key under which it records each upgrader's progress.
 */
package com.melsaro.topaz.cmdb.server.upgrade.impl;

import com.melsaro.topaz.cmdb.server.base.cfg.SettingsReader;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.manage.subsystem.AbstractSubsystemManager;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.manage.subsystem.observer.impl.AbstractSubsystemManagerLifecycleHandler;
import com.melsaro.topaz.cmdb.server.upgrade.SubsystemManagerUpgrader;
import com.melsaro.topaz.cmdb.shared.manage.operation.CmdbOperation;

public abstract class AbstractSubsystemManagerUpgrader extends AbstractSubsystemManagerLifecycleHandler
  implements SubsystemManagerUpgrader
{
  private SubsystemManager _subsystemManager = null;

  public AbstractSubsystemManagerUpgrader(SubsystemManager subsystemManager)
  {
    setSubsystemManager(subsystemManager);
  }

  protected SubsystemManager getSubsystemManager()
  {
    return this._subsystemManager;
  }

  private void setSubsystemManager(SubsystemManager subsystemManager) {
    this._subsystemManager = subsystemManager;
  }

  protected void executeOperation(CmdbOperation operation)
  {
    getSubsystemManager().executeOperation(operation);
  }

  protected SettingsReader getLocalSettings() {
    return getSubsystemManager().getLocalSettings();
  }

  protected LocalEnvironment getLocalEnvironment() {
    // Requires the manager to be an AbstractSubsystemManager; any other implementation makes this
    // cast throw ClassCastException.
    return ((AbstractSubsystemManager)getSubsystemManager()).getLocalEnvironment();
  }

  protected abstract String getUpgraderName();

  protected abstract String getSubsystemName();

  public String getFullName()
  {
    // For example, names X and Y give "X:Y"; an empty subsystem name still leaves the trailing
    // colon.
    return new StringBuffer().append(getUpgraderName()).append(":").append(getSubsystemName()).toString();
  }
}
