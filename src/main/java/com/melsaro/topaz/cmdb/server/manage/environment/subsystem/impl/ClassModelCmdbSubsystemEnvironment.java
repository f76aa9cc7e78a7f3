/*
 * Describes the class-model subsystem's environment: it reports CLASS_MODEL as its subsystem and
 * holds an upgrade-mode flag that is fixed at construction, because its only setter is private.
 */
package com.melsaro.topaz.cmdb.server.manage.environment.subsystem.impl;

import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;

public class ClassModelCmdbSubsystemEnvironment extends AbstractCmdbSubsystemEnvironment
{

    private boolean _upgradeMode = false;

    public ClassModelCmdbSubsystemEnvironment(final boolean upgradeMode)
    {

        setUpgradeMode(upgradeMode);
    }

    public CmdbConstants.Subsystem getSubsystem()
    {
        return CmdbConstants.Subsystem.CLASS_MODEL;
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
