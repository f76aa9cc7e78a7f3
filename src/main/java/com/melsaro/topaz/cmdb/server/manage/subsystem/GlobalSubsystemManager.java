package com.melsaro.topaz.cmdb.server.manage.subsystem;

/**
 * A manager of the whole server (customers, quotas, server monitor), held by a global task.
 */
public interface GlobalSubsystemManager extends CommonManager
{
}
