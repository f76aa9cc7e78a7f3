/*
 * Implements TqlManager as a holder of nine managers, all built in the constructor from one
 * LocalEnvironment. The fields are set only there and have no setters, so each getter returns the
 * same object for the life of this manager. Constructing it starts none of them; no startUp or
 * shutdown is called here.
 */
package com.melsaro.topaz.cmdb.server.tql.manager.impl;

import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlCalculatorManager;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlManager;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlNotificationManager;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlPatternCalcProcessManager;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlPatternManager;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlPatternsCacheManager;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlResultRepositoryCacheManager;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlResultRepositoryManager;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlResultUtilsManager;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlSchedulerManager;

/**
 * Creates every TQL manager of the customer at construction; the owner registers each under its
 * task and drives its lifecycle.
 */
class TqlManagerImpl implements TqlManager
{
    /**
     * Each field holds one manager, and all nine share the localEnvironment given to the
     * constructor.
     */
    private TqlNotificationManager _tqlNotificationManager;
    private TqlCalculatorManager _tqlCalculatorManager;
    private TqlPatternCalcProcessManager _tqlPatternCalcProcessManager;
    private TqlPatternManager _tqlPatternManager;
    private TqlPatternsCacheManager _tqlPatternsCacheManager;
    private TqlResultRepositoryCacheManager _tqlResultRepositoryCacheManager;
    private TqlResultRepositoryManager _tqlResultRepositoryManager;
    private TqlSchedulerManager _tqlSchedulerManager;
    private TqlResultUtilsManager _tqlResultUtilsManager;

    TqlManagerImpl(LocalEnvironment localEnvironment)
    {
        // No manager receives another as an argument, so these lines pass no dependency between
        // managers; each gets only the environment.
        _tqlNotificationManager = new TqlNotificationManagerImpl(localEnvironment);
        _tqlCalculatorManager = new TqlCalculatorManagerImpl(localEnvironment);
        _tqlPatternCalcProcessManager = new TqlPatternCalcProcessManagerImpl(localEnvironment);
        _tqlPatternManager = new TqlPatternManagerImpl(localEnvironment);
        _tqlPatternsCacheManager = new TqlPatternsCacheManagerImpl(localEnvironment);
        _tqlResultRepositoryCacheManager = new TqlResultRepositoryCacheManagerImpl(localEnvironment);
        _tqlResultRepositoryManager = new TqlResultRepositoryManagerImpl(localEnvironment);
        _tqlSchedulerManager = new TqlSchedulerManagerImpl(localEnvironment);
        // The result utils manager comes from TqlResultUtilsManagerFactory instead of a
        // constructor, so its implementation class is chosen there.
        _tqlResultUtilsManager = TqlResultUtilsManagerFactory.create(localEnvironment);
    }

    /**
     * Returns the instance built in the constructor; the other getters below work the same way.
     */
    public TqlNotificationManager getTqlNotificationManager()
    {
        return _tqlNotificationManager;
    }

    public TqlCalculatorManager getTqlCalculatorManager()
    {
        return _tqlCalculatorManager;
    }

    public TqlPatternCalcProcessManager getTqlPatternCalcProcessManager()
    {
        return _tqlPatternCalcProcessManager;
    }

    public TqlPatternManager getTqlPatternManager()
    {
        return _tqlPatternManager;
    }

    public TqlPatternsCacheManager getTqlPatternsCacheManager()
    {
        return _tqlPatternsCacheManager;
    }

    public TqlResultRepositoryCacheManager getTqlResultRepositoryCacheManager()
    {
        return _tqlResultRepositoryCacheManager;
    }

    public TqlResultRepositoryManager getTqlResultRepositoryManager()
    {
        return _tqlResultRepositoryManager;
    }

    public TqlSchedulerManager getTqlSchedulerManager()
    {
        return _tqlSchedulerManager;
    }

    public TqlResultUtilsManager getTqlResultUtilsManager()
    {
        return _tqlResultUtilsManager;
    }
}
