/*
 * Tests the server lifecycle as the launcher runs it. A plain start registers the CMDB MBean and
 * loads customer 1, and a stop clears the server singleton and unregisters the MBean. A controlled
 * start loads nothing until LauncherJMXFacade starts the customer. Both tests end with the server
 * stopped, so restartUncontrolled starts it in normal mode again after the class for the tests
 * that follow.
 */
package com.melsaro.topaz.cmdb.server.base.ha.controller.jmx;

import com.melsaro.am.platform.controller.spi.LauncherJMXFacade;
import com.melsaro.am.platform.launcher.CmdbLauncher;
import com.melsaro.topaz.cmdb.CmdbTestServer;
import com.melsaro.topaz.cmdb.server.manage.CmdbServer;
import com.melsaro.topaz.cmdb.server.model.operation.query.impl.ModelQueryGetCountByTypes;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.manage.customer.operation.query.impl.CmdbCustomerQueryIsCustomerLoaded;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.add.ModelUpdateAddObjectsStrict;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;

import java.lang.management.ManagementFactory;
import java.util.ArrayList;

import javax.management.ObjectName;

import org.junit.AfterClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The server starts and stops as the launcher runs it; in controlled mode the controller
 * starts, checks and stops a customer through ControlledCmdbJmx.
 */
public class ControlledCmdbJmxTest
{
    @AfterClass
    public static void restartUncontrolled() throws Exception
    {
        // Runs after the class because each test leaves the server stopped.
        CmdbTestServer.start();
    }

    @Test
    public void startLoadsTheDefaultCustomerAndStopShutsTheServerDown() throws Exception
    {
        CmdbTestServer.start();
        ObjectName name = new ObjectName(CmdbLauncher.CMDB_MBEAN_NAME);
        assertTrue(ManagementFactory.getPlatformMBeanServer().isRegistered(name));
        assertTrue(isLoaded(1));
        // The count is taken before the add, so the check after restart is relative to whatever
        // hosts already exist.
        int hosts = countHosts();
        CmdbProperties properties = CmdbPropertyFactory.createProperties();
        properties.add(CmdbPropertyFactory.createProperty("host_key", "survives restart"));
        CmdbTestServer.execute(new ModelUpdateAddObjectsStrict(CmdbTestServer.createDataFactory().createObject("host", properties)));

        CmdbTestServer.stop();
        // Stopping clears the CmdbServer singleton, which getInstance then reports as null.
        assertNull(CmdbServer.getInstance());
        assertFalse(ManagementFactory.getPlatformMBeanServer().isRegistered(name));

        // a new start loads the default customer again, with the data the databases kept
        CmdbTestServer.start();
        assertTrue(isLoaded(1));
        // The host added before the stop is counted after the restart, so the data was kept across
        // the restart rather than held only in memory.
        assertEquals(hosts + 1, countHosts());
    }

    @Test
    public void theControllerStartsChecksAndStopsACustomer() throws Exception
    {
        // The controlled start registers the server with the controller facade without loading a
        // customer.
        CmdbTestServer.startControlled();
        LauncherJMXFacade controller = LauncherJMXFacade.getFacade();
        // controlled mode loads no customer by itself
        assertFalse(controller.isServiceAlive("CMDB", 1));
        controller.startService("CMDB", 1);
        assertTrue(controller.isServiceAlive("CMDB", 1));
        assertTrue(isLoaded(1));
        // stopService unloads the customer, so both the facade and the customer query report it
        // gone.
        controller.stopService("CMDB", 1);
        assertFalse(controller.isServiceAlive("CMDB", 1));
        assertFalse(isLoaded(1));

        // stop unregisters the server from the controller
        CmdbTestServer.stop();
        // Once the server has stopped, the facade answers with IllegalStateException instead of
        // false.
        try {
            controller.isServiceAlive("CMDB", 1);
            fail("the stopped server still serves the controller");
        } catch (IllegalStateException expected) {
        }
    }

    private static boolean isLoaded(int customerID)
    {
        // Builds the customer ID from the int and asks the server whether that customer is loaded.
        CmdbCustomerQueryIsCustomerLoaded query =
                new CmdbCustomerQueryIsCustomerLoaded(CmdbCustomerID.Factory.createCMDBCustomerID(customerID));
        CmdbTestServer.execute(query);
        return query.isCustomerLoaded();
    }

    private static int countHosts()
    {
        ArrayList types = new ArrayList();
        types.add("host");
        // Counts a single type; index 0 of the strict counts lines up with the only entry in the
        // types list.
        ModelQueryGetCountByTypes query = new ModelQueryGetCountByTypes(types, null);
        CmdbTestServer.execute(query);
        return ((Integer) query.getStrictTypesCounts().get(0)).intValue();
    }
}
