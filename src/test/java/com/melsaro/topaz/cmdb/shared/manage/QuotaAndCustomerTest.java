/*
 * Checks that customer IDs are equal by number, and checks the quota manager's answers as counts
 * and quotas change. Each test gets a fresh manager built from server settings with a server-wide
 * objects quota of 15. Two customers are then loaded with one quota per count handler, taken from
 * the same customer settings. Every operation goes through run, which executes it on the manager
 * and then copies the response back into the operation. A query's result can therefore be read
 * only after run returns.
 */
package com.melsaro.topaz.cmdb.shared.manage;

import com.melsaro.topaz.cmdb.server.base.cfg.impl.CmdbSettingsFactory;
import com.melsaro.topaz.cmdb.server.manage.environment.GlobalEnvironment;
import com.melsaro.topaz.cmdb.server.manage.quota.QuotaManager;
import com.melsaro.topaz.cmdb.server.manage.quota.impl.QuotaManagerFactory;
import com.melsaro.topaz.cmdb.server.manage.quota.load.impl.QuotaLoaderFactory;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerIDs;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.impl.CmdbCustomerIDsFactory;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseImpl;
import com.melsaro.topaz.cmdb.shared.manage.operation.CmdbOperation;
import com.melsaro.topaz.cmdb.shared.manage.quota.CustomerQuotasAndCounts;
import com.melsaro.topaz.cmdb.shared.manage.quota.QuotaCount;
import com.melsaro.topaz.cmdb.shared.manage.quota.handler.QuotaCountHandler;
import com.melsaro.topaz.cmdb.shared.manage.quota.handler.impl.CountHandlerFactory;
import com.melsaro.topaz.cmdb.shared.manage.quota.impl.QuotaFactory;
import com.melsaro.topaz.cmdb.shared.manage.quota.operation.query.impl.QuotaQueryGetQuotaAndCountInfo;
import com.melsaro.topaz.cmdb.shared.manage.quota.operation.query.impl.QuotaQueryIsQuotaExceeded;
import com.melsaro.topaz.cmdb.shared.manage.quota.operation.update.impl.QuotaUpdateAddCustomerQuotaInfo;
import com.melsaro.topaz.cmdb.shared.manage.quota.operation.update.impl.QuotaUpdateChangeCustomerQuota;
import com.melsaro.topaz.cmdb.shared.manage.quota.operation.update.impl.QuotaUpdateRemoveCustomerCounts;
import com.melsaro.topaz.cmdb.shared.manage.quota.operation.update.impl.QuotaUpdateSetNewCounts;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Customer IDs, and the quota operations run against a quota manager built as the server builds
 * it, the way the quota task runs them (execute on the manager, then read the response back).
 */
public class QuotaAndCustomerTest
{
    /**
     * Quota names as they are looked up in customer settings: setup gives OBJECTS a value, and no
     * settings used here give TQLS one.
     */
    private static final String OBJECTS = "quota.name.customer.model.objects";
    private static final String TQLS = "quota.name.customer.tql.active";

    /**
     * C1 carries number 1, the default customer's number, so the equality test treats it as equal
     * to an unnamed ID 1 even though it has a name.
     */
    private static final CmdbCustomerID C1 = CmdbCustomerID.Factory.createCMDBCustomerID(1, "Default Client");
    private static final CmdbCustomerID C2 = CmdbCustomerID.Factory.createCMDBCustomerID(2, "second");

    private QuotaManager _quotaManager;

    @Before
    public void createQuotaManager()
    {
        Properties serverSettings = new Properties();
        // The server quota is a total over all customers: the counts of 8 and 5 set later already
        // use 13 of these 15.
        serverSettings.setProperty("quota.name.server.model.objects", "15");
        _quotaManager = QuotaManagerFactory.createQuotaManager(
                new GlobalEnvironment(CmdbSettingsFactory.createSettings(serverSettings, "server", true), null), CountHandlerFactory.getCountHandlers());

        // As a customer load adds them: one quota per count handler, from the customer's settings.
        Properties customerSettings = new Properties();
        // The padded value is read as 10, as the later getQuota assertion shows; both customers
        // get this quota on OBJECTS.
        customerSettings.setProperty(OBJECTS, " 10 ");
        loadCustomer(C1, customerSettings);
        loadCustomer(C2, customerSettings);
    }

    /**
     * Adds a quota for every count handler: each handler's customer quota name is looked up in the
     * given settings through a quota loader. Called with empty settings, it still registers the
     * customer, and only the server quota limits it.
     */
    private void loadCustomer(CmdbCustomerID customerID, Properties customerSettings)
    {
        for (Iterator itr = CountHandlerFactory.getCountHandlers().iterator(); itr.hasNext();) {
            String quotaName = ((QuotaCountHandler) itr.next()).getCustomerQuotaName();
            int quota = QuotaLoaderFactory.createQuotaLoader(CmdbSettingsFactory.createSettings(customerSettings, "customer", true)).getQuotaValue(quotaName);
            run(new QuotaUpdateAddCustomerQuotaInfo(customerID, quotaName, quota));
        }
    }

    /**
     * A new response per operation, so no result of an earlier call can be read back by a later
     * query.
     */
    private void run(CmdbOperation operation)
    {
        CmdbResponse response = new CmdbResponseImpl("N/A", "request", CmdbConstants.API.CMDB_GLOBAL_CONTEXT);
        operation.execute(_quotaManager, response);
        // Without this step the query objects would not hold the manager's answer.
        operation.updateWithResponse(response);
    }

    /**
     * True when count more units still fit both the customer's quota and the server's quota for
     * quotaName.
     */
    private boolean canIncrease(CmdbCustomerID customerID, String quotaName, int count)
    {
        QuotaQueryIsQuotaExceeded query = new QuotaQueryIsQuotaExceeded(customerID, quotaName, count);
        run(query);
        return query.getQuotaCheckResponse().canBeIncreased();
    }

    /**
     * A map from customer ID to that customer's CustomerQuotasAndCounts, as the manager reports
     * it.
     */
    private Map quotaAndCountInfo()
    {
        QuotaQueryGetQuotaAndCountInfo query = new QuotaQueryGetQuotaAndCountInfo();
        run(query);
        return query.getQuotaAndCountInfo();
    }

    @Test
    public void customerIdsAreEqualByNumber()
    {
        CmdbCustomerID unnamed = CmdbCustomerID.Factory.createCMDBCustomerID(1);
        assertEquals(CmdbConstants.Customer.Default.ID, unnamed);
        assertEquals(CmdbConstants.Customer.Default.ID.hashCode(), unnamed.hashCode());
        assertNotEquals(C2, unnamed);
        assertNotEquals(CmdbConstants.Customer.Global.ID, CmdbConstants.Customer.Default.ID);

        Map loaded = new HashMap();
        loaded.put(C1, "instance");
        assertEquals("instance", loaded.get(unnamed));

        CmdbCustomerIDs customerIDs = CmdbCustomerIDsFactory.createCustomerIDs();
        customerIDs.addCustomerID(C2);
        customerIDs.addCustomerID(unnamed);
        // C1 equals the unnamed ID already added, so the size stays 2 and the collection keeps the
        // first instance, in insertion order.
        customerIDs.addCustomerID(C1);
        assertEquals(2, customerIDs.size());
        Iterator itr = customerIDs.getCustomerIdsIterator();
        assertSame(C2, itr.next());
        assertSame(unnamed, itr.next());
        assertFalse(itr.hasNext());
    }

    @Test
    public void countMayReachButNotPassTheCustomerAndServerQuotas()
    {
        // As the collect counts command sets them.
        run(new QuotaUpdateSetNewCounts(Arrays.asList(new Object[] {
                QuotaFactory.createDataCount(C1, OBJECTS, 8), QuotaFactory.createDataCount(C2, OBJECTS, 5)})));

        // C1 holds 8 of 10: adding 2 reaches the quota exactly and is allowed, while adding 3
        // would make 11.
        assertTrue(canIncrease(C1, OBJECTS, 2));
        assertFalse(canIncrease(C1, OBJECTS, 3));
        // C2 stays within its 10, but the server's 13 of 15 would pass.
        assertFalse(canIncrease(C2, OBJECTS, 3));
        // 13 + 2 makes exactly 15, which is still allowed.
        assertTrue(canIncrease(C2, OBJECTS, 2));
        // A quota the settings leave out is unlimited.
        assertTrue(canIncrease(C1, TQLS, 1000000));

        // Info is a copy, keyed by customer ID.
        CustomerQuotasAndCounts info = (CustomerQuotasAndCounts) quotaAndCountInfo().get(CmdbCustomerID.Factory.createCMDBCustomerID(1));
        QuotaCount objects = info.getQuotaCount(OBJECTS);
        assertEquals(8, objects.getCount());
        assertEquals(10, objects.getQuota());
        // Only the copy changes: the manager still counts 8 for C1, so 3 more is still refused.
        objects.setCount(0);
        assertFalse(canIncrease(C1, OBJECTS, 3));

        // A changed quota keeps the count; so does a quota added again.
        run(new QuotaUpdateChangeCustomerQuota(C1, OBJECTS, 9));
        // Quota 9 with count 8: one more fits and two do not.
        assertTrue(canIncrease(C1, OBJECTS, 1));
        assertFalse(canIncrease(C1, OBJECTS, 2));
        run(new QuotaUpdateAddCustomerQuotaInfo(C1, OBJECTS, 8));
        // The quota is now 8 and the count is still 8, so nothing fits.
        assertFalse(canIncrease(C1, OBJECTS, 1));

        // An unloaded customer's count leaves the server count: 8 + 7 reaches 15 again.
        run(new QuotaUpdateRemoveCustomerCounts(C2));
        // Only C1 is left in the info map.
        assertEquals(1, quotaAndCountInfo().size());
        try {
            // A customer with no quota info makes the check throw CmdbException instead of
            // answering.
            canIncrease(C2, OBJECTS, 1);
            fail("a customer without quotas was checked");
        } catch (CmdbException e) {
            // expected
        }
        loadCustomer(C2, new Properties());
        // C2 now has no customer quota for OBJECTS, so only the server quota decides: C1's 8 plus
        // 8 would make 16.
        assertTrue(canIncrease(C2, OBJECTS, 7));
        assertFalse(canIncrease(C2, OBJECTS, 8));
    }
}
