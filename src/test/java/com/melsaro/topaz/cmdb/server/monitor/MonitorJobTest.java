/*
 * Checks the server monitor on a started test server. The framework status lists each task queue
 * with its threads, and a customer reloaded with its monitor collects statistics that can be read
 * back. Statistics exist only for a customer loaded with the monitor, so the second test reloads
 * the default customer with monitoring on and runs the periodic collector once. It polls until the
 * statistics appear, checks them and the MSAM monitor built over them, and finally reloads the
 * customer with the default configuration.
 */
package com.melsaro.topaz.cmdb.server.monitor;

import com.melsaro.topaz.cmdb.CmdbTestServer;
import com.melsaro.topaz.cmdb.server.bac.monitor.impl.CmdbMonitorFactory;
import com.melsaro.topaz.cmdb.server.manage.CustomerConfig;
import com.melsaro.topaz.cmdb.server.monitor.periodic.MonitorPeriodicCollector;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.manage.customer.operation.update.impl.CmdbCustomerUpdateLoadCustomer;
import com.melsaro.topaz.cmdb.shared.manage.customer.operation.update.impl.CmdbCustomerUpdateUnloadCustomer;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.manage.monitor.info.ServerMonitorInfo;
import com.melsaro.topaz.cmdb.shared.manage.monitor.info.TaskMonitorInfo;
import com.melsaro.topaz.cmdb.shared.manage.monitor.info.ThreadMonitorInfo;
import com.melsaro.topaz.cmdb.shared.manage.monitor.operation.query.impl.ServerMonitorQueryGetFrameworkStatus;
import com.melsaro.topaz.cmdb.shared.manage.quota.CustomerQuotasAndCounts;
import com.melsaro.topaz.cmdb.shared.manage.quota.operation.query.impl.QuotaQueryGetQuotaAndCountInfo;
import com.melsaro.topaz.cmdb.shared.monitor.operation.command.impl.MonitorCommandCollectStatistics;
import com.melsaro.topaz.cmdb.shared.monitor.operation.query.impl.MonitorQueryReadStatistics;
import com.melsaro.topaz.util.msam.BacMsamMonitor;
import com.melsaro.topaz.util.msam.MsamDescribedStatus;
import com.melsaro.topaz.util.msam.MsamStatus;
import com.melsaro.topaz.util.msam.statistics.ResourceStatistics;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The framework status of the started server, the statistics of a customer loaded with
 * its monitor collected and read, and the MSAM monitor over them.
 */
public class MonitorJobTest
{
    /**
     * The default customer, the one reloaded and monitored here.
     */
    private static final CmdbCustomerID DEFAULT = CmdbTestServer.getDefaultCustomerID();

    @BeforeClass
    public static void startServer() throws Exception
    {
        CmdbTestServer.start();
    }

    @Test
    public void frameworkStatusShowsTheCustomerTasks()
    {
        ServerMonitorQueryGetFrameworkStatus query = new ServerMonitorQueryGetFrameworkStatus();
        // The framework status is server-wide, so the query runs in the global context.
        CmdbTestServer.getApi().executeCMDBOperation(query, CmdbConstants.API.CMDB_GLOBAL_CONTEXT);
        ServerMonitorInfo info = query.getServerMonitorInfo();
        TaskMonitorInfo modelUpdate = task(info, "Model Update Task");
        // The queue is empty: nothing is waiting on the model update task when the status is
        // taken.
        assertEquals(0, modelUpdate.getQueueSize());
        assertTrue(modelUpdate.getThreadsInfo().size() > 0);
        assertTrue(info.getInfoAsString().indexOf("Model Update Task") >= 0);
    }

    @Test
    public void statisticsOfAMonitoredCustomer() throws Exception
    {
        // a customer loaded without its monitor has no monitor managers
        try {
            // As the server starts it, the customer has no monitor, so reading statistics fails
            // with a response exception.
            readStatistics();
            fail("statistics were read for a customer loaded without monitor");
        } catch (CmdbResponseException expected) {
        }

        CustomerConfig config = new CustomerConfig();
        config.setLoadMonitor(true);
        // Unloads, then loads with loadMonitor set, so the customer gets its monitor managers.
        reload(config);
        try {
            // No collection has run since the reload, so there are no statistics yet.
            assertNull(readStatistics());
            long before = System.currentTimeMillis();
            // one run of the periodic collector: it sends the collect command without waiting
            new MonitorPeriodicCollector("test collector", 60000, CmdbTestServer.getDefaultContext()).execute();
            CmdbMonitorStatistics statistics = readStatistics();
            // The collect command runs asynchronously, so this polls up to 100 times 50 ms, five
            // seconds in all, while the result is still null.
            for (int i = 0; i < 100 && statistics == null; i++) {
                Thread.sleep(50);
                statistics = readStatistics();
            }
            // The statistics come from a collection after before, not from any state before the
            // reload.
            assertTrue(statistics.getCollectTime() >= before);
            assertTrue(statistics.getUsedMemory() > 0 && statistics.getUsedMemory() <= statistics.getMaxMemory());
            // the collect command itself was running on its task when the status was taken
            TaskMonitorInfo collectTask = task(statistics.getServerMonitorInfo(), "Monitor Collect Statistics Task");
            // The first thread of the collect task's queue; the status was taken by the collect
            // command itself while it was running.
            ThreadMonitorInfo thread = (ThreadMonitorInfo) collectTask.getThreadsInfo().get(0);
            assertTrue(thread.isExecutingRequest());
            assertTrue(thread.getExecutedRequestMonitorInfo().getCmdbRequest().getOperation() instanceof MonitorCommandCollectStatistics);

            // the MSAM monitor, as the JMX registers it for the monitored customer
            BacMsamMonitor monitor = CmdbMonitorFactory.create(DEFAULT, CmdbTestServer.getServer().getGlobalSettings());
            // Holds one status per detail name, keyed by that name; the Tasks Queues entry must be
            // GOOD.
            Map statuses = monitor.callMonitor();
            assertEquals(monitor.getDetailNames().size(), statuses.size());
            assertEquals(MsamStatus.GOOD, ((MsamDescribedStatus) statuses.get("Tasks Queues")).getStatus());
            assertNotNull(monitor.calcOverallStatus(statuses));

            // Statistics for the given customer IDs, keyed by each ID as an Integer; the set must
            // hold an entry equal to one built from the objects resource name and the collected
            // objects count.
            Set resources = (Set) monitor.getStatistics(new int[] {DEFAULT.getID()}).getResourceCustomers().get(new Integer(DEFAULT.getID()));
            assertTrue(resources.toString(), resources.contains(new ResourceStatistics("resource.cmdb.objects", objectsCount())));
        } finally {
            // Reloads with a default configuration, which leaves the monitor off again, even when
            // a check fails.
            reload(new CustomerConfig());
        }
    }

    private static void reload(CustomerConfig config)
    {
        // Unload must come before load; both act only on the default customer.
        CmdbTestServer.execute(new CmdbCustomerUpdateUnloadCustomer(DEFAULT));
        CmdbTestServer.execute(new CmdbCustomerUpdateLoadCustomer(DEFAULT, config));
    }

    private static CmdbMonitorStatistics readStatistics()
    {
        // Returns null when nothing has been collected yet, and fails with a response exception
        // when the customer has no monitor.
        MonitorQueryReadStatistics query = new MonitorQueryReadStatistics();
        CmdbTestServer.execute(query);
        return query.getStatistics();
    }

    private static int objectsCount()
    {
        // Reads the last collected count of the default customer's objects quota, the value the
        // monitor statistics are compared with.
        QuotaQueryGetQuotaAndCountInfo query = new QuotaQueryGetQuotaAndCountInfo();
        CmdbTestServer.getApi().executeCMDBOperation(query, CmdbConstants.API.CMDB_GLOBAL_CONTEXT);
        CustomerQuotasAndCounts quotas = (CustomerQuotasAndCounts) query.getQuotaAndCountInfo().get(DEFAULT);
        return quotas.getQuotaCount("quota.name.customer.model.objects").getCount();
    }

    private static TaskMonitorInfo task(ServerMonitorInfo info, String name)
    {
        // Searches linearly for an exact task name match; a missing task fails the test with the
        // whole status text in the message.
        for (Iterator itr = info.getTasksMonitorInfo().iterator(); itr.hasNext();) {
            TaskMonitorInfo task = (TaskMonitorInfo) itr.next();
            if (name.equals(task.getTaskName())) {
                return task;
            }
        }
        throw new AssertionError("no task [" + name + "] in " + info.getInfoAsString());
    }
}
