/*
 * Creates the DAL commands and the data model transaction through static methods, so callers
 * depend only on the CmdbDalCommand and CmdbDalDataModelTransaction interfaces. Each method passes
 * its arguments unchanged to one implementation's constructor.
 */
package com.melsaro.topaz.cmdb.server.dal.command.impl;

import com.melsaro.topaz.cmdb.server.dal.command.CmdbDalCommand;
import com.melsaro.topaz.cmdb.server.dal.command.CmdbDalDataModelTransaction;

/**
 * Static creators of the general DAL commands. A command built with a null session gets its
 * session from whoever executes it.
 */
public class CmdbDalCommandFactory
{
    public static CmdbDalCommand createRunStatisticsComplexCommand(CmdbDalCommandSession commandSession)
    {
        return new CmdbDalRunStatisticsComplexCommand(commandSession);
    }

    /**
     * @param dbType "ORACLE Server" or "SQL Server"
     */
    public static CmdbDalCommand createCheckIndexExistenceSimpleCommand(String tableName, String indexName, String dbType, CmdbDalCommandSession commandSession)
    {
        // CmdbDalSimpleCommand.getDbTypeName yields exactly these two strings from a session's
        // pool, so a command can pass its result here.
        return new CmdbDalCheckIndexExistenceSimpleCommand(tableName, indexName, dbType, commandSession);
    }

    public static CmdbDalCommand createCheckColumnExistenceSimpleCommand(String tableName, String columnName, String dbType, CmdbDalCommandSession commandSession)
    {
        // The arguments come in the same order as for the index check: the table first, then the
        // column name, the DB type and the session.
        return new CmdbDalCheckColumnExistenceSimpleCommand(tableName, columnName, dbType, commandSession);
    }

    /**
     * On Oracle the customer also gets the temporary tables.
     */
    public static CmdbDalCommand createHandleNewCustomerComplexCommand(boolean isOracle, CmdbDalCommandSession commandSession)
    {
        // isOracle alone picks the class; the session is not consulted here.
        if (isOracle)
        {
            return new CmdbDalHandleNewCustomerOracleComplexCommand(commandSession);
        }
        return new CmdbDalHandleNewCustomerComplexCommand(commandSession);
    }

    /**
     * The session must hold a transactional connection; the transaction commits and releases it.
     */
    public static CmdbDalDataModelTransaction createDataModelTransaction(CmdbDalCommandSession commandSession)
    {
        // Unlike the commands, the transaction is typed by its own interface, not by
        // CmdbDalCommand.
        return new CmdbDalDataModelTransactionImpl(commandSession);
    }
}
