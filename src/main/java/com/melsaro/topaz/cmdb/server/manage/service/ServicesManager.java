/*
 * Lifecycle of all configured services, whose per-customer step has no result to report.
 */
package com.melsaro.topaz.cmdb.server.manage.service;

import com.melsaro.topaz.cmdb.server.manage.SubsystemManagers;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.shared.base.Lifecycle;

/**
 * Loads the configured services: startUp adds their tasks to the server, and each customer that
 * loads gets their subsystem managers.
 */
public interface ServicesManager extends Lifecycle
{
    /**
     * Runs for each loading customer after startUp has added the tasks.
     */
    public void addSubsystemManagers(SubsystemManagers subsystemManagers, LocalEnvironment localEnvironment);
}
