/*
 * Reports server status and quotas as text and changes quotas, running every operation as a global
 * operation rather than per customer. A framework-status query feeds the snapshot, which
 * dumpServerSnapshotToLog writes in detailed form to the info log. A quota query feeds the quota
 * report, and the two setters send quota updates.
 */
package com.melsaro.topaz.cmdb.server.base.jmx.server;

import com.melsaro.topaz.cmdb.server.base.jmx.AbstractCmdbJmxServices;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.manage.monitor.info.ServerMonitorInfo;
import com.melsaro.topaz.cmdb.shared.manage.monitor.info.TaskMonitorInfo;
import com.melsaro.topaz.cmdb.shared.manage.monitor.operation.query.impl.ServerMonitorQueryGetFrameworkStatus;
import com.melsaro.topaz.cmdb.shared.manage.quota.CustomerQuotasAndCounts;
import com.melsaro.topaz.cmdb.shared.manage.quota.operation.query.impl.QuotaQueryGetQuotaAndCountInfo;
import com.melsaro.topaz.cmdb.shared.manage.quota.operation.update.impl.QuotaUpdateChangeCustomerQuota;
import com.melsaro.topaz.cmdb.shared.manage.quota.operation.update.impl.QuotaUpdateChangeServerQuota;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * The administrators' view of the running server: the status of its tasks, and its quotas and
 * counts.
 */
public class CmdbServerJmxServices extends AbstractCmdbJmxServices implements CmdbServerJmxServicesMBean
{
    /**
     * The framework status of the customers' tasks: each task's queue, its number of threads and
     * the requests they execute; detailed, every thread of each task with what it does.
     */
    public String getServerSnapshot(boolean detailed)
    {
        ServerMonitorQueryGetFrameworkStatus getStatus = new ServerMonitorQueryGetFrameworkStatus();
        executeGlobalOperation(getStatus);
        ServerMonitorInfo serverMonitorInfo = getStatus.getServerMonitorInfo();
        // The summary text of the server info always comes first; the detailed part is appended
        // after it.
        StringBuffer text = new StringBuffer(serverMonitorInfo.getInfoAsString());
        if (detailed) {
            text.append("\n\nthreads of the tasks:");
            for (Iterator tasks = serverMonitorInfo.getTasksMonitorInfo().iterator(); tasks.hasNext();) {
                TaskMonitorInfo task = (TaskMonitorInfo) tasks.next();
                text.append("\nTask Name: ").append(task.getTaskName());
                for (Iterator threads = task.getThreadsInfo().iterator(); threads.hasNext();) {
                    // Each thread's text goes on its own line, indented by three spaces under its
                    // task name.
                    text.append("\n   ").append(threads.next());
                }
            }
        }
        return text.toString();
    }

    public void dumpServerSnapshotToLog()
    {
        // Always takes the detailed form of the snapshot.
        _infoLogger.info(getServerSnapshot(true));
    }

    /**
     * The server's quotas, then each customer's (by customer id), with their current counts.
     */
    public String getCurrentQuotasAndCounts()
    {
        QuotaQueryGetQuotaAndCountInfo getQuotas = new QuotaQueryGetQuotaAndCountInfo();
        // Unlike CommonJmxServices, no collect-counts command runs before this query.
        executeGlobalOperation(getQuotas);
        StringBuffer text = new StringBuffer("server:\n");
        // The server block is written before any customer block.
        appendServerQuotaCounts(text, getQuotas.getServerQuotaAndCountInfo());

        Map customers = new TreeMap();
        for (Iterator itr = getQuotas.getQuotaAndCountInfo().entrySet().iterator(); itr.hasNext();) {
            Map.Entry entry = (Map.Entry) itr.next();
            // Keyed by Integer id in a TreeMap, customers print in numeric order, e.g. 2, 10, 11
            // rather than 10, 11, 2.
            customers.put(new Integer(((CmdbCustomerID) entry.getKey()).getID()), entry.getValue());
        }
        for (Iterator itr = customers.entrySet().iterator(); itr.hasNext();) {
            Map.Entry entry = (Map.Entry) itr.next();
            text.append("customer ").append(entry.getKey()).append(":\n");
            appendCustomerQuotaCounts(text, (CustomerQuotasAndCounts) entry.getValue());
        }
        return text.toString();
    }

    public void setServerQuota(String quotaName, int quota)
    {
        executeGlobalOperation(new QuotaUpdateChangeServerQuota(quotaName, quota));
    }

    public void setCustomerQuota(int customerId, String quotaName, int quota)
    {
        // The int id is turned into a customer ID by createCustomerID, yet the update still runs
        // as a global operation rather than through executeOperation for that customer.
        executeGlobalOperation(new QuotaUpdateChangeCustomerQuota(createCustomerID(customerId), quotaName, quota));
    }
}
