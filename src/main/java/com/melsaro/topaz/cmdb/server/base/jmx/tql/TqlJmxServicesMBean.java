/*
 * Declares JMX operations that manage named TQLs per customer: activation, export, recalculation,
 * removal, results, counts and scheduler statistics. Every method takes a customer id first, and
 * results come back as strings or ints.
 */
package com.melsaro.topaz.cmdb.server.base.jmx.tql;

public interface TqlJmxServicesMBean
{
    public abstract void activateTql(int customerId, String tqlName) throws Exception;

    public abstract void deactivateTql(int customerId, String tqlName) throws Exception;

    public abstract String exportTql(int customerId, String tqlName) throws Exception;

    public abstract String retriveTqlNames(int customerId);

    public abstract String retriveObjectNeighbors(int customerId, String objectId, int depth) throws Exception;

    /**
     * Unlike most operations here, declares no checked exception.
     */
    public abstract String retrieveTqlResult(int customerId, String tqlName, int maxResults, String elementName);

    public abstract void recalcTql(int customerId, String tqlName);

    public abstract void removeTql(int customerId, String tqlName) throws Exception;

    public abstract int retriveTqlResultCount(int customerId, String tqlName) throws Exception;

    public abstract String retriveTqlResultCountByElementNumbers(int customerId, String tqlName) throws Exception;

    /**
     * Because it takes a parameter, JMX treats this as an operation despite its get prefix.
     */
    public abstract String getSchedulerStatistics(int customerId);

    public abstract void updateCountStatistics(int customerId);
}
