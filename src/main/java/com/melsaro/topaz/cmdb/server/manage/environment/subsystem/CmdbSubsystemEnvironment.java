/*
 * Its one method, getSubsystem, gives the key that decides which earlier environment of the
 * customer a new one replaces.
 */
package com.melsaro.topaz.cmdb.server.manage.environment.subsystem;

import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;

/**
 * The environment of one subsystem of a customer, held by the customer's local environment under
 * its subsystem.
 */
public interface CmdbSubsystemEnvironment
{
    public CmdbConstants.Subsystem getSubsystem();
}
