/*
 * Holds the DAL subsystem's upgrade flag; getSubsystem always answers DAL, so the local
 * environment keeps at most one of these per customer and a new one replaces the old.
 */
package com.melsaro.topaz.cmdb.server.manage.environment.subsystem.impl;

import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;

/**
 * Environment of the DAL subsystem. Upgrade mode is fixed at construction.
 */
public class DalCmdbSubsystemEnvironment extends AbstractCmdbSubsystemEnvironment
{
    private boolean _upgradeMode;

    public DalCmdbSubsystemEnvironment(boolean upgradeMode)
    {
        setUpgradeMode(upgradeMode);
    }

    public CmdbConstants.Subsystem getSubsystem()
    {
        return CmdbConstants.Subsystem.DAL;
    }

    public boolean isUpgradeMode()
    {
        return _upgradeMode;
    }

    private void setUpgradeMode(boolean upgradeMode)
    {
        _upgradeMode = upgradeMode;
    }
}
