package com.melsaro.topaz.cmdb.server.manage.environment.subsystem.impl;

import com.melsaro.topaz.cmdb.server.manage.environment.subsystem.CmdbSubsystemEnvironment;

/**
 * Base of the subsystem environments.
 */
public abstract class AbstractCmdbSubsystemEnvironment implements CmdbSubsystemEnvironment
{
}
