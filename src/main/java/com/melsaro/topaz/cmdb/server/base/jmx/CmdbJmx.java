/*
 * Starts and stops one CmdbServer under JMX through the CmdbJmxMBean methods. start builds a new
 * server and keeps it in a field only after its startUp returns. stop shuts down that kept server
 * and clears the field.
 */
package com.melsaro.topaz.cmdb.server.base.jmx;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.topaz.cmdb.server.manage.CmdbServer;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;

/**
 * The MBean that runs the CMDB server: start builds and starts it, stop shuts it down.
 */
public class CmdbJmx implements CmdbJmxMBean
{
    protected static Log _infoLogger = CmdbLogFactory.getCMDBInfoLog();

    private CmdbServer _cmdbServer;

    public void start() throws Exception
    {
        _infoLogger.info("CMDB JMX: starting the CMDB server");
        CmdbServer cmdbServer = new CmdbServer();
        // If startUp throws, the next line is not reached, so the field stays as it was.
        cmdbServer.startUp();
        setCmdbServer(cmdbServer);
    }

    /**
     * Does nothing when the server was not started.
     */
    public void stop() throws Exception
    {
        if (getCmdbServer() != null) {
            getCmdbServer().shutdown();
            setCmdbServer(null);
            _infoLogger.info("CMDB JMX: the CMDB server is shutdown");
        }
    }

    public CmdbServer getCmdbServer()
    {
        return _cmdbServer;
    }

    private void setCmdbServer(CmdbServer cmdbServer)
    {
        _cmdbServer = cmdbServer;
    }
}
