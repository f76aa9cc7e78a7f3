package com.melsaro.am.platform.launcher;

import com.melsaro.topaz.cmdb.server.base.ha.controller.jmx.ControlledCmdbJmx;

import java.lang.management.ManagementFactory;

import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 * Stand-in for the JMX application server that hosts the CMDB (the host's part, no more): it
 * registers the ControlledCmdbJmx MBean on the JDK's platform MBeanServer, invokes its start
 * operation, and invokes stop when the JVM exits.
 */
public class CmdbLauncher
{
    public static final String CMDB_MBEAN_NAME = "Topaz:service=CMDB";

    /**
     * Registers the CMDB MBean and starts it, as the host does when it loads the service.
     */
    public static void start() throws Exception
    {
        MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        ObjectName name = new ObjectName(CMDB_MBEAN_NAME);
        server.registerMBean(new ControlledCmdbJmx(), name);
        server.invoke(name, "start", null, null);
    }

    /**
     * Stops the CMDB MBean and unregisters it, as the host does when it unloads the service.
     */
    public static void stop() throws Exception
    {
        MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        ObjectName name = new ObjectName(CMDB_MBEAN_NAME);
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
