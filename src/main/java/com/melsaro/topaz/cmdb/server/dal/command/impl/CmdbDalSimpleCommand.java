/*
 * Base of all DAL commands: execute runs validateInput and then perform, wrapping the return value
 * in a CmdbDalCommandResult. The protected getters let subclasses reach the session's connections,
 * pools, customer, settings and class model. Every getter goes through getSession, so a command
 * without a session fails on first access, not at construction.
 */
package com.melsaro.topaz.cmdb.server.dal.command.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.base.cfg.SettingsReader;
import com.melsaro.topaz.cmdb.server.dal.command.CmdbDalCommand;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.impl.CmdbDalConnection;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.impl.CmdbDalConnectionsPoolManager;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.impl.CmdbDalManagementConnectionsPoolManager;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.dal.exception.CmdbDalException;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;

/**
 * A command that works on the connections of its session. execute validates the input first; a
 * failure of perform reaches the caller as CmdbDalException.
 */
public abstract class CmdbDalSimpleCommand implements CmdbDalCommand
{
    private static Log _logger = LogFactory.getEasyLog(CmdbDalSimpleCommand.class);

    /**
     * The session is null until set, e.g. for commands the factory built with a null session;
     * setSession can fill it later.
     */
    private CmdbDalCommandSession _session = null;

    protected CmdbDalSimpleCommand(CmdbDalCommandSession commandSession)
    {
        setSession(commandSession);
    }

    public CmdbDalCommandResult execute()
    {
        // This call is outside the try, so a validation failure reaches the caller unwrapped and
        // perform never runs.
        validateInput();
        if (_logger.isDebugEnabled())
        {
            _logger.debug("Execute command [" + this + "]");
        }
        try
        {
            return new CmdbDalCommandResult(perform());
        }
        catch (CmdbDalException e)
        {
            // A CmdbDalException is rethrown as is, so a DAL failure is not wrapped twice.
            throw e;
        }
        catch (Exception e)
        {
            // Checked and runtime failures alike become CmdbDalException with this command's class
            // name in the message, e.g. an SQLException thrown from perform.
            throw new CmdbDalException("Error executing command [" + this + "], due to exception: " + e, e);
        }
    }

    /**
     * @throws CmdbDalException (or a subclass) if the input can't be worked on
     */
    protected abstract void validateInput();

    protected abstract Object perform() throws Exception;

    public void setSession(CmdbDalCommandSession session)
    {
        _session = session;
    }

    protected CmdbDalCommandSession getSession()
    {
        if (_session == null)
        {
            // The method throws rather than returning null, so every getter below fails with the
            // command's name when the session is missing.
            throw new CmdbDalException("Command [" + this + "] has no session");
        }
        return _session;
    }

    protected CmdbDalConnection getConnection()
    {
        return getSession().getConnection();
    }

    /**
     * The management connection is taken from its pool on first use and kept in the session, so
     * whoever ends the session commits and releases it with the regular connection.
     */
    protected CmdbDalConnection getManagementConnection()
    {
        if (getSession().getManagementConnection() == null)
        {
            // getTransactionalConnection is called once per session; later commands in the same
            // session reuse the stored connection.
            getSession().setManagementConnection(getManagementConnectionPool().getTransactionalConnection());
        }
        return getSession().getManagementConnection();
    }

    protected CmdbDalConnectionsPoolManager getConnectionPool()
    {
        return getSession().getConnectionsPoolManager();
    }

    protected CmdbDalManagementConnectionsPoolManager getManagementConnectionPool()
    {
        return getSession().getManagementConnectionsPoolManager();
    }

    protected CmdbCustomerID getCustomerID()
    {
        return getSession().getLocalEnvironment().getCustomerID();
    }

    protected SettingsReader getLocalSettings()
    {
        return getSession().getLocalEnvironment().getSettingsReader();
    }

    protected CmdbClassModel getSynchronizedClassModel()
    {
        return getSession().getSynchronizedClassModel();
    }

    /**
     * With the class model update enabled every customer has tables of its own; otherwise the
     * customers share the tables and each row carries its customer ID.
     */
    protected boolean isUpdateClassModelEnabled()
    {
        // false is passed as the default, which means shared tables.
        return getLocalSettings().getBoolean(CmdbConstants.DAL.SettingsNames.UPDTAE_CLASS_MODEL_ENABLED, false);
    }

    /**
     * The DB type name the existence commands take: "ORACLE Server" or "SQL Server".
     */
    protected String getDbTypeName()
    {
        // Any pool that is not SQL Server, not only an Oracle one, yields ORACLE Server.
        return getConnectionPool().isUsingMSSqlDB() ? "SQL Server" : "ORACLE Server";
    }

    public String toString()
    {
        // The class name is what execute's debug log and error messages show.
        return getClass().getName();
    }
}
