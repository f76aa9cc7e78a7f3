/*
 * Drives the quota subsystem of a started test server through its API: counts are collected on
 * demand with a collect command and read back for the default customer's objects quota. They are
 * then compared with the results of object adds executed through the model. Each test lowers a
 * customer or server objects quota to just above the current count and expects adds past it to
 * fail with a CmdbQuotaException as the cause of the response exception. Each restores the limit
 * in a finally block so later tests see the usual quota again. The static helpers share one data
 * factory created once the server has started.
 */
package com.melsaro.topaz.cmdb.server.manage.quota;

import com.melsaro.topaz.cmdb.CmdbTestServer;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.manage.operation.CmdbOperation;
import com.melsaro.topaz.cmdb.shared.manage.quota.CustomerQuotasAndCounts;
import com.melsaro.topaz.cmdb.shared.manage.quota.QuotaCount;
import com.melsaro.topaz.cmdb.shared.manage.quota.exception.CmdbQuotaException;
import com.melsaro.topaz.cmdb.shared.manage.quota.operation.command.impl.QuotaCommandCollectCounts;
import com.melsaro.topaz.cmdb.shared.manage.quota.operation.query.impl.QuotaQueryGetQuotaAndCountInfo;
import com.melsaro.topaz.cmdb.shared.manage.quota.operation.query.impl.QuotaQueryIsQuotaExceeded;
import com.melsaro.topaz.cmdb.shared.manage.quota.operation.update.impl.QuotaUpdateChangeCustomerQuota;
import com.melsaro.topaz.cmdb.shared.manage.quota.operation.update.impl.QuotaUpdateChangeServerQuota;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.ModelUpdateBulksStrict;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.add.ModelUpdateAddObjectsStrict;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.remove.ModelUpdateRemoveObjectsStrict;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The default customer's quotas and counts as the started server keeps them; counts
 * collected after objects are added; an object add (alone or in a bulk) past a lowered customer
 * or server quota refused by the quota check of the request path, a bulk counted by its adds alone.
 */
public class QuotaJobTest
{
    /**
     * Name of the per-customer objects quota, used both to change the limit and to read the count
     * back.
     */
    private static final String OBJECTS = "quota.name.customer.model.objects";
    /**
     * Name of the server-wide objects quota, which bounds the sum over all loaded customers.
     */
    private static final String SERVER_OBJECTS = "quota.name.server.model.objects";

    /**
     * Set in startServer and used by hosts to build host objects; it stays null until the server
     * has started.
     */
    private static DataFactory _factory;

    @BeforeClass
    public static void startServer() throws Exception
    {
        // The server must be running before the data factory is created and before any helper runs
        // an operation.
        CmdbTestServer.start();
        _factory = CmdbTestServer.createDataFactory();
    }

    @Test
    public void addsPastTheCustomerQuotaAreRefused() throws Exception
    {
        // the customer's quota from cmdb.conf, its count collected now
        collectCounts();
        QuotaCount objects = objectsQuota();
        // 100000 is the quota the tests' configuration gives the default customer; count is the
        // baseline N that every later number is taken relative to.
        assertEquals(100000, objects.getQuota());
        int count = objects.getCount();

        // Two new hosts, keyed quota-a0 and quota-a1; after the next collection the count is N +
        // 2.
        addHosts("quota-a", 2);
        collectCounts();
        assertEquals(count + 2, objectsQuota().getCount());

        // With N + 2 objects and quota N + 3 there is room for exactly one more: canIncrease(1)
        // reaches N + 3, which is allowed, while canIncrease(2) would reach N + 4.
        runGlobal(new QuotaUpdateChangeCustomerQuota(CmdbTestServer.getDefaultCustomerID(), OBJECTS, count + 3));
        try {
            assertEquals(count + 3, objectsQuota().getQuota());
            assertTrue(canIncrease(1));
            assertFalse(canIncrease(2));
            try {
                addHosts("quota-b", 2);
                fail("an add past the quota was executed");
            } catch (CmdbResponseException e) {
                // The server wraps the quota refusal; if the cause is of another type, it is
                // printed as the assertion message.
                assertTrue(String.valueOf(e.getCause()), e.getCause() instanceof CmdbQuotaException);
            }
            // a bulk is checked by the sum of its adds
            ModelUpdateBulksStrict bulk = new ModelUpdateBulksStrict();
            // Two adds of one host each sum to 2, so the bulk would reach N + 4 and is refused as
            // a whole, although each add alone would fit.
            bulk.addStrictModelUpdateOperation(new ModelUpdateAddObjectsStrict(hosts("quota-d", 1)));
            bulk.addStrictModelUpdateOperation(new ModelUpdateAddObjectsStrict(hosts("quota-e", 1)));
            try {
                CmdbTestServer.execute(bulk);
                fail("a bulk past the quota was executed");
            } catch (CmdbResponseException e) {
                assertTrue(String.valueOf(e.getCause()), e.getCause() instanceof CmdbQuotaException);
            }
            collectCounts();
            // The count is still N + 2, so neither host of the refused bulk was stored.
            assertEquals(count + 2, objectsQuota().getCount());
            // a removal after an add in a bulk adds nothing to the bulk's sum
            bulk = new ModelUpdateBulksStrict();
            bulk.addStrictModelUpdateOperation(new ModelUpdateAddObjectsStrict(hosts("quota-f", 1)));
            // hosts("quota-a", 1) rebuilds the object keyed quota-a0; the count staying at N + 2
            // afterwards shows this removes the host added earlier, so the bulk stores one host
            // and removes another.
            bulk.addStrictModelUpdateOperation(new ModelUpdateRemoveObjectsStrict(((CmdbObject) hosts("quota-a", 1).getObjectsIterator().next()).getID()));
            CmdbTestServer.execute(bulk);
            collectCounts();
            assertEquals(count + 2, objectsQuota().getCount());
            // reaching the quota is allowed
            addHosts("quota-c", 1);
            collectCounts();
            assertEquals(count + 3, objectsQuota().getCount());
            assertFalse(canIncrease(1));
        } finally {
            // Restored even when an assertion fails, so later tests on the shared server see the
            // configured quota.
            runGlobal(new QuotaUpdateChangeCustomerQuota(CmdbTestServer.getDefaultCustomerID(), OBJECTS, 100000));
        }
        // With the quota back at 100000, one more object fits again.
        assertTrue(canIncrease(1));
    }

    /**
     * No explicit collection: the counts the server collects every quota.scheduler.interval.sec
     * seconds (1 in the tests' cmdb.conf) refuse an add past the quota once the interval has passed.
     */
    @Test
    public void periodicallyCollectedCountsRefuseAddsPastTheQuota() throws Exception
    {
        // Waits past more than two collection intervals, so the count read next is current without
        // a collect command.
        Thread.sleep(2500);
        int count = objectsQuota().getCount();
        // Quota C + 2 over a count of C: two single adds fit and a third does not.
        runGlobal(new QuotaUpdateChangeCustomerQuota(CmdbTestServer.getDefaultCustomerID(), OBJECTS, count + 2));
        try {
            addHosts("quota-p", 1);
            // Each sleep gives the scheduler time to collect the new count; otherwise the check
            // could still see the older count and let the third add through.
            Thread.sleep(2500);
            addHosts("quota-q", 1);
            Thread.sleep(2500);
            try {
                addHosts("quota-r", 1);
                fail("an add past the quota was executed");
            } catch (CmdbResponseException e) {
                assertTrue(String.valueOf(e.getCause()), e.getCause() instanceof CmdbQuotaException);
            }
            // The refused host was not stored, so the collected count stays at C + 2.
            assertEquals(count + 2, objectsQuota().getCount());
        } finally {
            runGlobal(new QuotaUpdateChangeCustomerQuota(CmdbTestServer.getDefaultCustomerID(), OBJECTS, 100000));
        }
    }

    @Test
    public void theServerQuotaLimitsTheSumOfTheCustomers() throws Exception
    {
        // the default customer is the one loaded: the server count is its count
        collectCounts();
        int count = objectsQuota().getCount();
        // A server quota of N + 1 over a server count of N leaves room for one object: one fits,
        // two do not.
        runGlobal(new QuotaUpdateChangeServerQuota(SERVER_OBJECTS, count + 1));
        try {
            assertTrue(canIncrease(1));
            assertFalse(canIncrease(2));
            try {
                addHosts("quota-s", 2);
                fail("an add past the server quota was executed");
            } catch (CmdbResponseException e) {
                assertTrue(String.valueOf(e.getCause()), e.getCause() instanceof CmdbQuotaException);
            }
        } finally {
            // With 1000000 restored, two more objects fit again, as checked next.
            runGlobal(new QuotaUpdateChangeServerQuota(SERVER_OBJECTS, 1000000));
        }
        assertTrue(canIncrease(2));
        try {
            // A quota name the server does not know makes the change fail with a response
            // exception.
            runGlobal(new QuotaUpdateChangeServerQuota("quota.name.server.unknown", 1));
            fail("an unknown server quota was changed");
        } catch (CmdbResponseException expected) {
        }
    }

    private static void addHosts(String prefix, int number) throws Exception
    {
        // Goes through CmdbTestServer.execute, the customer request path where the quota is
        // checked, not through the global context of runGlobal.
        CmdbTestServer.execute(new ModelUpdateAddObjectsStrict(hosts(prefix, number)));
    }

    /**
     * Builds number unsaved host objects keyed prefix followed by the index; for prefix quota-a
     * and number 2 the keys are quota-a0 and quota-a1, and the same prefix and index always give
     * the same key again.
     */
    private static CmdbObjects hosts(String prefix, int number) throws Exception
    {
        CmdbObjects hosts = CmdbObjectFactory.createObjects();
        for (int i = 0; i < number; i++) {
            CmdbProperties properties = CmdbPropertyFactory.createProperties();
            properties.add(CmdbPropertyFactory.createProperty("host_key", prefix + i));
            hosts.add(_factory.createObject("host", properties));
        }
        return hosts;
    }

    private static void collectCounts()
    {
        // Collects the counts at once, so a following read reflects the latest adds instead of
        // waiting for the periodic scheduler.
        runGlobal(new QuotaCommandCollectCounts());
    }

    private static QuotaCount objectsQuota()
    {
        // Reads the quota and count info of all customers and picks the default customer's objects
        // quota; the count is the last collected one, not a live count.
        QuotaQueryGetQuotaAndCountInfo query = new QuotaQueryGetQuotaAndCountInfo();
        runGlobal(query);
        CustomerQuotasAndCounts quotas = (CustomerQuotasAndCounts) query.getQuotaAndCountInfo().get(CmdbTestServer.getDefaultCustomerID());
        return quotas.getQuotaCount(OBJECTS);
    }

    private static boolean canIncrease(int count)
    {
        // Asks whether the default customer's count may grow by count objects under its current
        // quota, judged on the last collected count; with N + 2 objects and quota N + 3, 1 gives
        // true and 2 gives false.
        QuotaQueryIsQuotaExceeded query = new QuotaQueryIsQuotaExceeded(CmdbTestServer.getDefaultCustomerID(), OBJECTS, count);
        runGlobal(query);
        return query.getQuotaCheckResponse().canBeIncreased();
    }

    private static void runGlobal(CmdbOperation operation)
    {
        // Quota commands, queries and updates run in the global context, not a customer's; the
        // operation carries its own result, which the caller reads afterwards.
        CmdbTestServer.getApi().executeCMDBOperation(operation, CmdbConstants.API.CMDB_GLOBAL_CONTEXT);
    }
}
