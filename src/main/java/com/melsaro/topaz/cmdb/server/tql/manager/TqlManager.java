/*
 * Gives access to each TQL manager through one getter per manager. TqlManagerImpl returns the same
 * instances on every call, since it builds them once in its constructor.
 */
package com.melsaro.topaz.cmdb.server.tql.manager;

/**
 * The TQL subsystem of one customer: the managers that each run under a task of their own.
 */
public interface TqlManager {

    public TqlNotificationManager getTqlNotificationManager();

    public TqlCalculatorManager getTqlCalculatorManager();

    public TqlPatternCalcProcessManager getTqlPatternCalcProcessManager();

    public TqlPatternManager getTqlPatternManager();

    public TqlPatternsCacheManager getTqlPatternsCacheManager();

    public TqlResultRepositoryCacheManager getTqlResultRepositoryCacheManager();

    public TqlResultRepositoryManager getTqlResultRepositoryManager();

    public TqlSchedulerManager getTqlSchedulerManager();

    public TqlResultUtilsManager getTqlResultUtilsManager();
}
