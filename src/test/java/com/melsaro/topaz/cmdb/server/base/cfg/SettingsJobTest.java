/*
 * Checks which quotas the default customer is loaded with under two settings sources. The first is
 * cmdb.conf in file mode. The second is a cmdb.properties the test writes under
 * target/settings-job and names through the topaz.settings.dir system property. The customer reads
 * its settings only when it loads, so every switch of source is followed by an unload and load.
 * System properties are process-wide, so the finally puts file mode back and reloads, and the last
 * assertions prove the original quotas returned for the tests that follow.
 */
package com.melsaro.topaz.cmdb.server.base.cfg;

import com.melsaro.topaz.cmdb.CmdbTestServer;
import com.melsaro.topaz.cmdb.server.base.cfg.impl.SettingsLoaderFactory;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.manage.customer.operation.update.impl.CmdbCustomerUpdateLoadCustomer;
import com.melsaro.topaz.cmdb.shared.manage.customer.operation.update.impl.CmdbCustomerUpdateUnloadCustomer;
import com.melsaro.topaz.cmdb.shared.manage.quota.CustomerQuotasAndCounts;
import com.melsaro.topaz.cmdb.shared.manage.quota.operation.query.impl.QuotaQueryGetQuotaAndCountInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * The settings a customer is loaded with, read from cmdb.conf (-DcmdbSettingsType=file) or
 * from the settings replacement, where a per-customer value overrides the global one; a missing
 * setting takes its default.
 */
public class SettingsJobTest
{
    /**
     * Each name serves both as a settings key and as the quota name the quota query reports.
     */
    private static final String OBJECTS = "quota.name.customer.model.objects";
    private static final String TQLS = "quota.name.customer.tql.active";

    @BeforeClass
    public static void startServer() throws Exception
    {
        CmdbTestServer.start();
    }

    @Test
    public void aCustomerIsLoadedWithItsOwnSettings() throws Exception
    {
        // from cmdb.conf
        assertEquals(100000, quota(OBJECTS));
        assertEquals(1000, quota(TQLS));

        // the settings replacement: the test's cmdb.conf as context "cmdb", the objects quota of
        // customer 1 overridden, the TQL quota left out
        Properties settings = new Properties();
        InputStream in = SettingsJobTest.class.getResourceAsStream("/cmdb.conf");
        settings.load(in);
        in.close();
        settings.remove(TQLS);
        // A per-customer value goes under "customer.<id>." plus the global key; the padding around
        // 777 checks that the value is trimmed before parsing.
        settings.setProperty("customer.1." + OBJECTS, " 777 ");
        // Customer 2 is never loaded; its override is read straight through a loader made for
        // customer 2.
        settings.setProperty("customer.2." + OBJECTS, "555");
        File folder = new File("target/settings-job");
        folder.mkdirs();
        OutputStream out = new FileOutputStream(new File(folder, "cmdb.properties"));
        settings.store(out, "settings of SettingsJobTest");
        out.close();

        // Without cmdbSettingsType the loader reads the settings replacement in topaz.settings.dir
        // instead of cmdb.conf.
        System.clearProperty("cmdbSettingsType");
        System.setProperty("topaz.settings.dir", folder.getPath());
        try {
            // The customer picks up the new source only when it loads again.
            reloadDefaultCustomer();
            assertEquals(777, quota(OBJECTS));
            // a missing quota is unlimited
            assertEquals(Integer.MAX_VALUE, quota(TQLS));
            // A loader with no customer sees only the unprefixed key, still 100000 as copied from
            // cmdb.conf, so the customer 1 override stays per-customer.
            assertEquals(100000, SettingsLoaderFactory.createSettingsLoader().loadSettingsReader().getInt(OBJECTS, 0));
            assertEquals(555, SettingsLoaderFactory.createSettingsLoader(CmdbCustomerID.Factory.createCMDBCustomerID(2)).loadSettingsReader().getInt(OBJECTS, 0));

            // The settings type is matched case-sensitively: "File" must be rejected with
            // IllegalArgumentException while "file" is accepted.
            System.setProperty("cmdbSettingsType", "File");
            try {
                SettingsLoaderFactory.createSettingsLoader();
                fail("an unknown settings type was accepted");
            } catch (IllegalArgumentException expected) {
            }
        } finally {
            // Restores file mode by setting the property, not by clearing it, so the default
            // customer reloads from cmdb.conf.
            System.setProperty("cmdbSettingsType", "file");
            System.clearProperty("topaz.settings.dir");
            reloadDefaultCustomer();
        }
        assertEquals(100000, quota(OBJECTS));
        assertEquals(1000, quota(TQLS));
    }

    private static void reloadDefaultCustomer()
    {
        CmdbTestServer.execute(new CmdbCustomerUpdateUnloadCustomer(CmdbTestServer.getDefaultCustomerID()));
        CmdbTestServer.execute(new CmdbCustomerUpdateLoadCustomer(CmdbTestServer.getDefaultCustomerID()));
    }

    /**
     * Asks for the quota info of all customers in the global context, keeps the default customer's
     * entry and returns its limit, not its current count.
     */
    private static int quota(String quotaName)
    {
        QuotaQueryGetQuotaAndCountInfo query = new QuotaQueryGetQuotaAndCountInfo();
        CmdbTestServer.getApi().executeCMDBOperation(query, CmdbConstants.API.CMDB_GLOBAL_CONTEXT);
        CustomerQuotasAndCounts quotas = (CustomerQuotasAndCounts) query.getQuotaAndCountInfo().get(CmdbTestServer.getDefaultCustomerID());
        return quotas.getQuotaCount(quotaName).getQuota();
    }
}
