/*
 * Subsystem manager with nothing to start or stop: startUp only writes an info log line, and
 * shutdown is empty.
 */
package com.melsaro.topaz.cmdb.server.tql.manager.impl;

import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.manage.subsystem.AbstractSubsystemManager;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlPatternCalcProcessManager;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;

/**
 * Keeps no state: the calculation processes run on it and send their work as operations.
 */
class TqlPatternCalcProcessManagerImpl extends AbstractSubsystemManager implements TqlPatternCalcProcessManager
{
    TqlPatternCalcProcessManagerImpl(LocalEnvironment localEnvironment)
    {
        super(localEnvironment);
    }

    public void startUp()
    {
        CmdbLogFactory.getCMDBInfoLog().info("Tql Pattern Calc Process Manager started up properly !!!");
    }

    /**
     * There is nothing to release, since the manager holds no fields.
     */
    public void shutdown()
    {
    }
}
