// Stands in for the JMX application server that hosts the CMDB MBeans (the host's part, no more).
package com.melsaro.am.platform.launcher;

import com.melsaro.topaz.cmdb.server.base.ha.controller.jmx.ControlledCmdbJmx;
import com.melsaro.topaz.cmdb.server.base.jmx.common.CommonJmxServices;
import com.melsaro.topaz.cmdb.server.base.jmx.dal.CmdbDalJmxServices;
import com.melsaro.topaz.cmdb.server.base.jmx.enrichment.EnrichmentJmxServices;
import com.melsaro.topaz.cmdb.server.base.jmx.model.ModelJmxServices;
import com.melsaro.topaz.cmdb.server.base.jmx.server.CmdbServerJmxServices;
import com.melsaro.topaz.cmdb.server.base.jmx.tql.TqlJmxServices;

import java.lang.management.ManagementFactory;

import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 * Stand-in for the JMX application server that hosts the CMDB (the host's part, no more): it
 * registers the ControlledCmdbJmx MBean on the JDK's platform MBeanServer, invokes its start
 * operation, and invokes stop when the JVM exits. The administrators' MBeans are registered beside
 * it once the server has started, and unregistered before it stops.
 */
public class CmdbLauncher
{
    public static final String CMDB_MBEAN_NAME = "Topaz:service=CMDB";
    public static final String MODEL_SERVICES_MBEAN_NAME = "Topaz:service=CMDB,type=ModelJmxServices";
    public static final String TQL_SERVICES_MBEAN_NAME = "Topaz:service=CMDB,type=TqlJmxServices";
    public static final String ENRICHMENT_SERVICES_MBEAN_NAME = "Topaz:service=CMDB,type=EnrichmentJmxServices";
    public static final String DAL_SERVICES_MBEAN_NAME = "Topaz:service=CMDB,type=CmdbDalJmxServices";
    public static final String SERVER_SERVICES_MBEAN_NAME = "Topaz:service=CMDB,type=CmdbServerJmxServices";
    public static final String COMMON_SERVICES_MBEAN_NAME = "Topaz:service=CMDB,type=CommonJmxServices";

    private static final String[] SERVICES_MBEAN_NAMES = new String[] {MODEL_SERVICES_MBEAN_NAME, TQL_SERVICES_MBEAN_NAME,
            ENRICHMENT_SERVICES_MBEAN_NAME, DAL_SERVICES_MBEAN_NAME, SERVER_SERVICES_MBEAN_NAME, COMMON_SERVICES_MBEAN_NAME};

    /**
     * Registers the CMDB MBean and starts it, as the host does when it loads the service.
     */
    public static void start() throws Exception
    {
        MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        ObjectName name = new ObjectName(CMDB_MBEAN_NAME);
        server.registerMBean(new ControlledCmdbJmx(), name);
        server.invoke(name, "start", null, null);
        Object[] services = new Object[] {new ModelJmxServices(), new TqlJmxServices(), new EnrichmentJmxServices(),
                new CmdbDalJmxServices(), new CmdbServerJmxServices(), new CommonJmxServices()};
        for (int i = 0; i < services.length; i++)
        {
            server.registerMBean(services[i], new ObjectName(SERVICES_MBEAN_NAMES[i]));
        }
    }

    /**
     * Stops the CMDB MBean and unregisters it, as the host does when it unloads the service.
     */
    public static void stop() throws Exception
    {
        MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        ObjectName name = new ObjectName(CMDB_MBEAN_NAME);
        for (int i = 0; i < SERVICES_MBEAN_NAMES.length; i++)
        {
            server.unregisterMBean(new ObjectName(SERVICES_MBEAN_NAMES[i]));
        }
        try
        {
            server.invoke(name, "stop", null, null);
        }
        finally
        {
            server.unregisterMBean(name);
        }
    }

    public static void main(String[] args) throws Exception
    {
        start();
        Runtime.getRuntime().addShutdownHook(new Thread("cmdb-launcher-stop")
        {
            public void run()
            {
                try
                {
                    CmdbLauncher.stop();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
        System.out.println("CMDB server is up; stop it with Ctrl-C");
        Thread.currentThread().join();
    }
}
