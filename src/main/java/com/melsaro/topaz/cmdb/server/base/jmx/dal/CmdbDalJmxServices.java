/*
 * Exposes DAL operations of one customer as MBean methods. Each method builds a DAL operation
 * object, runs it with executeOperation for the customer id, and reads any answer from that same
 * object afterwards.
 */
package com.melsaro.topaz.cmdb.server.base.jmx.dal;

import com.melsaro.topaz.cmdb.server.base.jmx.AbstractCmdbJmxServices;
import com.melsaro.topaz.cmdb.server.dal.operation.impl.DalCommandIsolateCustomer;
import com.melsaro.topaz.cmdb.server.dal.operation.impl.DalCommandRunStatistics;
import com.melsaro.topaz.cmdb.server.dal.operation.impl.DalQueryIsDisableCoarseGrainElementsInsert;
import com.melsaro.topaz.cmdb.server.dal.operation.impl.DalUpdateDisableCoarseGrainElementsInsert;

/**
 * The administrators' operations on the DAL of a customer.
 */
public class CmdbDalJmxServices extends AbstractCmdbJmxServices implements CmdbDalJmxServicesMBean
{
    public void setDisableCoarseGrainElementsInsert(int customerId, boolean disable)
    {
        executeOperation(new DalUpdateDisableCoarseGrainElementsInsert(disable), customerId);
    }

    public boolean isDisableCoarseGrainElementsInsert(int customerId)
    {
        DalQueryIsDisableCoarseGrainElementsInsert query = new DalQueryIsDisableCoarseGrainElementsInsert();
        executeOperation(query, customerId);
        // The flag is read from the query object, so it only has a value after executeOperation
        // above has run the query.
        return query.isDisable();
    }

    public void runStatistics(int customerId)
    {
        executeOperation(new DalCommandRunStatistics(), customerId);
        // Logged after the command, so a command that throws leaves no log line.
        _infoLogger.info("CMDB JMX: statistics were run on the data model tables of customer [" + customerId + "]");
    }

    public String isolateCustomer(int customerId, String sourceName, String targetName, String targetSchema, String targetUser, String targetPswd)
    {
        DalCommandIsolateCustomer isolate = new DalCommandIsolateCustomer(sourceName, targetName, targetSchema, targetUser, targetPswd);
        executeOperation(isolate, customerId);
        // The report is taken from the command after it runs, written to the info log and also
        // returned.
        _infoLogger.info("CMDB JMX: " + isolate.getReport());
        return isolate.getReport();
    }
}
