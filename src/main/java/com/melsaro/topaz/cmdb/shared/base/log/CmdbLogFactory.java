/*
 * Hands out the CMDB's named logs. No state is kept here: every getter calls LogFactory.getEasyLog
 * with the constant that belongs to it, so whether a log is cached is up to LogFactory. The names
 * group under cmdb.model, cmdb.query and cmdb.tql.
 */
package com.melsaro.topaz.cmdb.shared.base.log;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

/**
 * The CMDB's named logs, beside the per-class logs of LogFactory.getEasyLog. Each log has a fixed
 * name, so its level and output can be set on its own in the logging configuration.
 */
public class CmdbLogFactory
{
    /**
     * These names are the link to the logging configuration; renaming one detaches it from the
     * level and output configured for the old name.
     */
    private static final String CMDB_INFO_LOG = "cmdb.info";
    private static final String MODEL_SHORT_AUDIT_LOG = "cmdb.model.audit.short";
    private static final String MODEL_DETAILED_AUDIT_LOG = "cmdb.model.audit.detailed";
    private static final String MODEL_CACHE_LOG = "cmdb.model.cache";
    private static final String MODEL_TOPOLOGY_LOG = "cmdb.model.topology";
    private static final String MODEL_AGING_LOG = "cmdb.model.aging";
    /**
     * The short and detailed pairs put one topic under two names, so each can be given its own
     * level, for example detail switched off while the summary stays on.
     */
    private static final String QUERY_SHORT_LOG = "cmdb.query.short";
    private static final String QUERY_DETAILED_LOG = "cmdb.query.detailed";
    /**
     * The pattern statistics log sits under the cmdb.tql prefix, although its getter speaks of
     * patterns.
     */
    private static final String PATTERN_STATISTICS_LOG = "cmdb.tql.statistics";
    private static final String INCREMENTAL_STATISTICS_LOG = "cmdb.tql.incremental.statistics";
    private static final String INCREMENTAL_DETAILED_LOG = "cmdb.tql.incremental.detailed";
    private static final String INCREMENTAL_SPLITTER_LOG = "cmdb.tql.incremental.splitter";

    /**
     * Server-wide events: start up and shut down, customers loaded and unloaded, settings.
     */
    public static Log getCMDBInfoLog()
    {
        // Looked up on every call rather than kept in a field of this class.
        return LogFactory.getEasyLog(CMDB_INFO_LOG);
    }

    public static Log getModelShortAuditLog()
    {
        return LogFactory.getEasyLog(MODEL_SHORT_AUDIT_LOG);
    }

    public static Log getModelDetailedAuditLog()
    {
        return LogFactory.getEasyLog(MODEL_DETAILED_AUDIT_LOG);
    }

    public static Log getModelCacheLog()
    {
        return LogFactory.getEasyLog(MODEL_CACHE_LOG);
    }

    public static Log getModelTopologyLog()
    {
        return LogFactory.getEasyLog(MODEL_TOPOLOGY_LOG);
    }

    public static Log getModelAgingLog()
    {
        return LogFactory.getEasyLog(MODEL_AGING_LOG);
    }

    public static Log getQueryShortLog()
    {
        return LogFactory.getEasyLog(QUERY_SHORT_LOG);
    }

    public static Log getQueryDetailedLog()
    {
        return LogFactory.getEasyLog(QUERY_DETAILED_LOG);
    }

    public static Log getPatternStatisticsLog()
    {
        return LogFactory.getEasyLog(PATTERN_STATISTICS_LOG);
    }

    public static Log getIncrementalStatisticsLog()
    {
        return LogFactory.getEasyLog(INCREMENTAL_STATISTICS_LOG);
    }

    public static Log getIncrementalDetailedLog()
    {
        return LogFactory.getEasyLog(INCREMENTAL_DETAILED_LOG);
    }

    public static Log getIncrementalSplitterLog()
    {
        return LogFactory.getEasyLog(INCREMENTAL_SPLITTER_LOG);
    }
}
