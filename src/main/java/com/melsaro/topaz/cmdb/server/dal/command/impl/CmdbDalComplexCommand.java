/*
 * Gives composite commands helpers that run existence checks and draw sequence values on their own
 * session. The checks build new simple commands over getSession(), so they share its connections.
 * Sequence values come from a plain select on either the regular or the management connection,
 * written in the SQL form of that connection's pool.
 */
package com.melsaro.topaz.cmdb.server.dal.command.impl;

import com.melsaro.topaz.cmdb.server.dal.connectionpool.CmdbDalPreparedStatement;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.impl.CmdbDalConnection;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.impl.CmdbDalResultSet;
import com.melsaro.topaz.cmdb.shared.dal.exception.CmdbDalException;

import java.sql.SQLException;

/**
 * A command that also runs other commands within its own session.
 */
public abstract class CmdbDalComplexCommand extends CmdbDalSimpleCommand
{
    protected CmdbDalComplexCommand(CmdbDalCommandSession commandSession)
    {
        super(commandSession);
    }

    /**
     * @param dbType "ORACLE Server" or "SQL Server"
     */
    protected boolean checkTableExistence(String tableName, String dbType)
    {
        // The nested command uses this command's session, so no new connection is taken; the
        // Boolean in execute's result is unboxed.
        CmdbDalCheckTableExistenceSimpleCommand command = new CmdbDalCheckTableExistenceSimpleCommand(tableName, dbType, getSession());
        return ((Boolean) command.execute().getResult()).booleanValue();
    }

    protected boolean checkSequenceExistence(String sequenceName)
    {
        // Unlike checkTableExistence, this method takes the DB type from this session's pool, so
        // the check always uses the regular database's type.
        CmdbDalCheckSequenceExistenceSimpleCommand command = new CmdbDalCheckSequenceExistenceSimpleCommand(sequenceName, getDbTypeName(), getSession());
        return ((Boolean) command.execute().getResult()).booleanValue();
    }

    /**
     * The next value of the named sequence on the regular connection.
     */
    protected Long generateSequenceID(String sequenceName) throws SQLException
    {
        return generateSequenceID(sequenceName, getConnection(), getConnectionPool().isUsingMSSqlDB());
    }

    /**
     * The next value of the named sequence on the management connection, beside the tables all
     * customers share.
     */
    protected Long generateManagementSequenceID(String sequenceName) throws SQLException
    {
        return generateSequenceID(sequenceName, getManagementConnection(), getManagementConnectionPool().isUsingMSSqlDB());
    }

    private Long generateSequenceID(String sequenceName, CmdbDalConnection connection, boolean isMSSql) throws SQLException
    {
        // SQL Server reads sequences with NEXT VALUE FOR; any other pool gets the Oracle form
        // against DUAL, e.g. cmdbVersionSeq gives SELECT cmdbVersionSeq.NEXTVAL FROM DUAL.
        String sql = isMSSql ? "SELECT NEXT VALUE FOR " + sequenceName : "SELECT " + sequenceName + ".NEXTVAL FROM DUAL";
        // No decoration is needed, since the statement has no string bindings to cast.
        CmdbDalPreparedStatement preparedStatement = connection.prepareStatement4SelectNoDecoration(sql);
        CmdbDalResultSet resultSet = null;
        try
        {
            resultSet = preparedStatement.executeQuery();
            if (!resultSet.next())
            {
                // An empty result becomes a CmdbDalException rather than a null ID.
                throw new CmdbDalException("Sequence [" + sequenceName + "] gave no value");
            }
            return resultSet.getLong(1);
        }
        finally
        {
            // resultSet stays null when executeQuery throws, so in that case only the statement is
            // closed.
            if (resultSet != null)
            {
                resultSet.close();
            }
            preparedStatement.close();
        }
    }
}
