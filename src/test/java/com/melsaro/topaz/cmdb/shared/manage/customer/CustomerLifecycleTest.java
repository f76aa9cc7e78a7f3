package com.melsaro.topaz.cmdb.shared.manage.customer;

import com.melsaro.topaz.cmdb.CmdbTestServer;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.manage.customer.operation.query.impl.CmdbCustomerQueryGetDbContext;
import com.melsaro.topaz.cmdb.shared.manage.customer.operation.query.impl.CmdbCustomerQueryGetLoadedCustomerIDs;
import com.melsaro.topaz.cmdb.shared.manage.customer.operation.query.impl.CmdbCustomerQueryIsCustomerLoaded;
import com.melsaro.topaz.cmdb.shared.manage.customer.operation.update.impl.CmdbCustomerUpdateLoadCustomer;
import com.melsaro.topaz.cmdb.shared.manage.customer.operation.update.impl.CmdbCustomerUpdateUnloadCustomer;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.manage.operation.CmdbOperation;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Job 2: a customer is loaded, checked and unloaded through the customer operations, and a loaded
 * customer gives its DB context.
 */
public class CustomerLifecycleTest
{
    private static final CmdbCustomerID DEFAULT = CmdbTestServer.getDefaultCustomerID();

    @BeforeClass
    public static void startServer() throws Exception
    {
        CmdbTestServer.start();
    }

    /**
     * Leaves the default customer loaded for the tests that follow.
     */
    @After
    public void loadDefaultCustomer()
    {
        execute(new CmdbCustomerUpdateLoadCustomer(DEFAULT), DEFAULT);
    }

    @Test
    public void unloadAndLoadTheDefaultCustomer()
    {
        assertTrue(isLoaded(DEFAULT));
        assertTrue(getDbContext(DEFAULT).indexOf("jdbc:h2:mem:cmdb;") >= 0);

        execute(new CmdbCustomerUpdateUnloadCustomer(DEFAULT), DEFAULT);
        assertFalse(isLoaded(DEFAULT));
        assertEquals(0, countLoaded(DEFAULT));
        try {
            getDbContext(DEFAULT);
            fail("an unloaded customer gave a DB context");
        } catch (CmdbResponseException expected) {
        }

        execute(new CmdbCustomerUpdateLoadCustomer(DEFAULT), DEFAULT);
        assertTrue(isLoaded(DEFAULT));
        assertEquals(1, countLoaded(DEFAULT));
        // loading a loaded customer changes nothing
        execute(new CmdbCustomerUpdateLoadCustomer(DEFAULT), DEFAULT);
        assertEquals(1, countLoaded(DEFAULT));
    }

    @Test
    public void unloadingACustomerThatIsNotLoadedFails()
    {
        CmdbCustomerID unknown = CmdbCustomerID.Factory.createCMDBCustomerID(7);
        assertFalse(isLoaded(unknown));
        try {
            execute(new CmdbCustomerUpdateUnloadCustomer(unknown), unknown);
            fail("a customer that is not loaded was unloaded");
        } catch (CmdbResponseException expected) {
        }
        assertTrue(isLoaded(DEFAULT));
    }

    private static void execute(CmdbOperation operation, CmdbCustomerID customerID)
    {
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
            if (((CmdbCustomerID) itr.next()).getID() == customerID.getID()) {
                count++;
            }
        }
        return count;
    }
}
