/*
 * Exercises customer load, unload, the loaded check and the DB context against a test server that
 * is started once and shared by all tests. Every operation is sent through the server API with a
 * context for the customer it concerns. After each test the default customer is loaded again, so
 * later tests find it loaded whatever the test before them did. The database test writes a
 * settings file that gives two customers in-memory H2 databases of their own, and points the
 * settings system properties at it. It restores those properties in a finally block, then reads
 * the shared versions table over JDBC.
 */
package com.melsaro.topaz.cmdb.shared.manage.customer;

import com.melsaro.topaz.cmdb.CmdbTestServer;
import com.melsaro.topaz.cmdb.server.model.operation.query.impl.ModelQueryGetCountByTypes;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.manage.customer.operation.query.impl.CmdbCustomerQueryGetDbContext;
import com.melsaro.topaz.cmdb.shared.manage.customer.operation.query.impl.CmdbCustomerQueryGetLoadedCustomerIDs;
import com.melsaro.topaz.cmdb.shared.manage.customer.operation.query.impl.CmdbCustomerQueryIsCustomerLoaded;
import com.melsaro.topaz.cmdb.shared.manage.customer.operation.update.impl.CmdbCustomerUpdateLoadCustomer;
import com.melsaro.topaz.cmdb.shared.manage.customer.operation.update.impl.CmdbCustomerUpdateUnloadCustomer;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.manage.operation.CmdbOperation;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.add.ModelUpdateAddObjectsStrict;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * A customer is loaded, checked and unloaded through the customer operations, and a loaded
 * customer gives its DB context.
 */
public class CustomerLifecycleTest
{
    /**
     * Taken from the shared test server, so it is the customer that server loads by default.
     */
    private static final CmdbCustomerID DEFAULT = CmdbTestServer.getDefaultCustomerID();

    @BeforeClass
    public static void startServer() throws Exception
    {
        // Runs once for the class, so loaded customers and database contents carry over from one
        // test to the next.
        CmdbTestServer.start();
    }

    /**
     * Leaves the default customer loaded for the tests that follow.
     */
    @After
    public void loadDefaultCustomer()
    {
        // Harmless when the customer is already loaded: a second load leaves a single entry, as
        // the first test asserts.
        execute(new CmdbCustomerUpdateLoadCustomer(DEFAULT), DEFAULT);
    }

    @Test
    public void unloadAndLoadTheDefaultCustomer()
    {
        assertTrue(isLoaded(DEFAULT));
        // The default customer's context names the in-memory H2 database cmdb.
        assertTrue(getDbContext(DEFAULT).indexOf("jdbc:h2:mem:cmdb;") >= 0);

        execute(new CmdbCustomerUpdateUnloadCustomer(DEFAULT), DEFAULT);
        assertFalse(isLoaded(DEFAULT));
        // Unloading removes the customer from the loaded IDs entirely.
        assertEquals(0, countLoaded(DEFAULT));
        try {
            // Asking an unloaded customer for its DB context fails with a response exception
            // rather than returning null.
            getDbContext(DEFAULT);
            fail("an unloaded customer gave a DB context");
        } catch (CmdbResponseException expected) {
        }

        execute(new CmdbCustomerUpdateLoadCustomer(DEFAULT), DEFAULT);
        assertTrue(isLoaded(DEFAULT));
        assertEquals(1, countLoaded(DEFAULT));
        // loading a loaded customer changes nothing
        execute(new CmdbCustomerUpdateLoadCustomer(DEFAULT), DEFAULT);
        // A repeated load adds no duplicate entry to the loaded list.
        assertEquals(1, countLoaded(DEFAULT));
    }

    @Test
    public void unloadingACustomerThatIsNotLoadedFails()
    {
        // No test loads number 7, so it is known not to be loaded.
        CmdbCustomerID unknown = CmdbCustomerID.Factory.createCMDBCustomerID(7);
        assertFalse(isLoaded(unknown));
        try {
            execute(new CmdbCustomerUpdateUnloadCustomer(unknown), unknown);
            fail("a customer that is not loaded was unloaded");
        } catch (CmdbResponseException expected) {
        }
        // The failed unload leaves the other loaded customers as they were.
        assertTrue(isLoaded(DEFAULT));
    }

    /**
     * Customers 2 and 3 on databases of their own (the settings service replacement with
     * customer.<id> values), upgraded at their first load: each sees only its own objects after an
     * unload and a reload, and the versions table they share holds the same subsystems for both
     * under distinct ids.
     */
    @Test
    public void customersOnDatabasesOfTheirOwn() throws Exception
    {
        // Under target, so the written settings file lives in the build output.
        String folder = "target/customer-lifecycle";
        new File(folder).mkdirs();
        Properties settings = new Properties();
        // Starts from the cmdb.conf resource on the classpath and adds the customer.<id>. keys on
        // top of it.
        InputStream in = CustomerLifecycleTest.class.getResourceAsStream("/cmdb.conf");
        settings.load(in);
        in.close();
        CmdbCustomerID[] customers = {CmdbCustomerID.Factory.createCMDBCustomerID(2), CmdbCustomerID.Factory.createCMDBCustomerID(3)};
        for (int i = 0; i < customers.length; i++) {
            String prefix = "customer." + customers[i].getID() + ".";
            // DB_CLOSE_DELAY=-1 keeps an H2 in-memory database alive while no connection is open,
            // so the rows outlive the unload and reload below.
            settings.setProperty(prefix + "dal.datamodel.server", "jdbc:h2:mem:cmdb_customer" + customers[i].getID() + ";DB_CLOSE_DELAY=-1");
            settings.setProperty(prefix + "upgrade.enabled", "true");
            // Both customers name the same upgrade file in the folder.
            settings.setProperty(prefix + "upgrade.file", "/" + folder + "/upgrade.dat");
        }
        OutputStream out = new FileOutputStream(new File(folder, "cmdb.properties"));
        settings.store(out, "settings of CustomerLifecycleTest");
        out.close();
        // The finally block below sets cmdbSettingsType to file and clears the folder property,
        // whether or not the test passes.
        System.clearProperty("cmdbSettingsType");
        System.setProperty("topaz.settings.dir", folder);
        try {
            for (int i = 0; i < customers.length; i++) {
                // The first load of each customer, where its upgrade is run.
                execute(new CmdbCustomerUpdateLoadCustomer(customers[i]), customers[i]);
                CmdbProperties properties = CmdbPropertyFactory.createProperties();
                properties.add(CmdbPropertyFactory.createProperty("host_key", "lifecycle-" + customers[i].getID()));
                CmdbObjects hosts = CmdbObjectFactory.createObjects();
                hosts.add(CmdbTestServer.createDataFactory().createObject("host", properties));
                // One host per customer, each with its own host_key value.
                execute(new ModelUpdateAddObjectsStrict(hosts), customers[i]);
            }
            // Every customer is unloaded and loaded again before counting, so the counts come from
            // what its database kept.
            for (int i = 0; i < customers.length; i++) {
                execute(new CmdbCustomerUpdateUnloadCustomer(customers[i]), customers[i]);
                execute(new CmdbCustomerUpdateLoadCustomer(customers[i]), customers[i]);
            }
            ArrayList types = new ArrayList();
            types.add("host");
            for (int i = 0; i < customers.length; i++) {
                // The only type asked for is host, so index 0 of the strict counts is the host
                // count; a result of 1 means each customer sees only its own host.
                ModelQueryGetCountByTypes count = new ModelQueryGetCountByTypes(types, null);
                execute(count, customers[i]);
                assertEquals(1, ((Number) count.getStrictTypesCounts().get(0)).intValue());
            }
        } finally {
            for (int i = 0; i < customers.length; i++) {
                // Only loaded customers are unloaded, since unloading one that is not loaded
                // throws and would hide the first failure.
                if (isLoaded(customers[i])) {
                    execute(new CmdbCustomerUpdateUnloadCustomer(customers[i]), customers[i]);
                }
            }
            System.setProperty("cmdbSettingsType", "file");
            System.clearProperty("topaz.settings.dir");
        }

        // Connects to the class model database named in the server's global settings; it holds the
        // versions table that both customers share.
        Connection management = DriverManager.getConnection(CmdbTestServer.getServer().getGlobalSettings().getString("dal.classmodel.server", null), "sa", "");
        try {
            Set[] subsystems = {new HashSet(), new HashSet()};
            Set ids = new HashSet();
            ResultSet rows = management.createStatement().executeQuery("SELECT CSV_CUSTOMER_ID, CSV_SUBSYSTEM, CSV_ID FROM CMDB_SYS_VER WHERE CSV_CUSTOMER_ID IN (2, 3)");
            int rowCount = 0;
            while (rows.next()) {
                // Customer 2 goes to index 0 and customer 3 to index 1; the query returns no other
                // customer IDs.
                subsystems[rows.getInt(1) - 2].add(rows.getString(2));
                ids.add(Long.valueOf(rows.getLong(3)));
                rowCount++;
            }
            assertTrue(String.valueOf(subsystems[0]), subsystems[0].contains("cmdb"));
            assertEquals(subsystems[0], subsystems[1]);
            // Equal sizes mean no two rows share a CSV_ID.
            assertEquals(rowCount, ids.size());
        } finally {
            management.close();
        }
    }

    private static void execute(CmdbOperation operation, CmdbCustomerID customerID)
    {
        // Each call builds a new context for the given customer, so the operation runs as that
        // customer.
        CmdbTestServer.getApi().executeCMDBOperation(operation, CmdbTestServer.createContext(customerID));
    }

    private static boolean isLoaded(CmdbCustomerID customerID)
    {
        CmdbCustomerQueryIsCustomerLoaded query = new CmdbCustomerQueryIsCustomerLoaded(customerID);
        execute(query, customerID);
        return query.isCustomerLoaded();
    }

    private static String getDbContext(CmdbCustomerID customerID)
    {
        CmdbCustomerQueryGetDbContext query = new CmdbCustomerQueryGetDbContext(customerID);
        execute(query, customerID);
        return query.getDbContext();
    }

    /**
     * How often the customer is among the loaded customers.
     */
    private static int countLoaded(CmdbCustomerID customerID)
    {
        CmdbCustomerQueryGetLoadedCustomerIDs query = new CmdbCustomerQueryGetLoadedCustomerIDs();
        execute(query, customerID);
        int count = 0;
        for (ReadOnlyIterator itr = query.getCustomerIDs().getCustomerIdsIterator(); itr.hasNext();) {
            // Compares by number, matching how customer IDs are equal.
            if (((CmdbCustomerID) itr.next()).getID() == customerID.getID()) {
                count++;
            }
        }
        return count;
    }
}
