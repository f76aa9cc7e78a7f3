/*
 * Declares the two lifecycle operations, start and stop, that CmdbJmx implements.
 */
package com.melsaro.topaz.cmdb.server.base.jmx;

/**
 * The management interface of the CMDB MBean: the JMX server starts and stops the CMDB server
 * through it.
 */
public interface CmdbJmxMBean
{
    public void start() throws Exception;

    public void stop() throws Exception;
}
