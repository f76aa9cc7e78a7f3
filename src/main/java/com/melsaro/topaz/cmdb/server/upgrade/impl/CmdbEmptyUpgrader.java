/*
 * Upgrader that changes nothing in either phase; its full name is "Empty upgrader:", so every
 * subsystem it serves shares one progress key.
 */
package com.melsaro.topaz.cmdb.server.upgrade.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;

public class CmdbEmptyUpgrader extends AbstractSubsystemManagerUpgrader
{
  public CmdbEmptyUpgrader(SubsystemManager subsystemManager)
  {
    super(subsystemManager);
  }

  public void preStartup()
  {
  }

  public void postStartup()
  {
  }

  protected String getUpgraderName()
  {
    return "Empty upgrader";
  }

  protected String getSubsystemName() {
    return "";
  }
}
