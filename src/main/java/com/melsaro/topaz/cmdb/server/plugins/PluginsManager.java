package com.melsaro.topaz.cmdb.server.plugins;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;

/**
 * The manager of the plugins task for one customer; it adds nothing to a subsystem manager.
 */
public interface PluginsManager extends SubsystemManager
{
}
