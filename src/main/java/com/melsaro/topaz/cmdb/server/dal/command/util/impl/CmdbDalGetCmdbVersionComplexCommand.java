/*
 * Reads the stored version of one subsystem for the session's customer by running a parameterized
 * SELECT on the management connection. perform builds the SQL, binds the subsystem name and
 * customer id in placeholder order, and reads only the first row. A missing row or a null version
 * both come back as an empty string rather than null. The result set and the statement are closed
 * in a finally block whether or not the query fails.
 */
package com.melsaro.topaz.cmdb.server.dal.command.util.impl;

import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalCommandSession;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.CmdbDalPreparedStatement;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.impl.CmdbDalResultSet;

import java.sql.SQLException;

public class CmdbDalGetCmdbVersionComplexCommand extends CmdbDalAbstractCmdbVersionComplexCommand
{
    public CmdbDalGetCmdbVersionComplexCommand(String iUpgradableName, CmdbDalCommandSession iCommandSession)
    {
        super(iUpgradableName, iCommandSession);
    }

    @Override
    protected Object perform() throws Exception
    {
        return getCmdbVersion();
    }

    private String getCmdbVersion() throws SQLException
    {
        String sql = buildQuerySql();
        CmdbDalPreparedStatement preparedStatement = null;
        CmdbDalResultSet resultSet = null;
        try
        {
            preparedStatement = getManagementConnection().prepareStatement4Select(sql);
            addValuesToPrepareStatement(preparedStatement);
            // The result set is opened after the parameters are bound, because the query has two
            // placeholders that must be filled first.
            resultSet = preparedStatement.executeQuery();
            return extractResult(resultSet);
        }
        finally
        {
            // The result set is closed before the statement that produced it; the null checks
            // cover a failure in prepareStatement4Select or before executeQuery.
            if (resultSet != null)
            {
                resultSet.close();
            }
            if (preparedStatement != null)
            {
                preparedStatement.close();
            }
        }
    }

    private void addValuesToPrepareStatement(final CmdbDalPreparedStatement iPreparedStatement) throws SQLException
    {
        // Index 1 is the CSV_SUBSYSTEM placeholder and index 2 is CSV_CUSTOMER_ID, matching the
        // WHERE order in buildQuerySql.
        iPreparedStatement.setString(1, getUpgradableName());
        iPreparedStatement.setInt(2, getCustomerID().getID());
    }

    // Returns an empty string when no version is stored
    private String extractResult(CmdbDalResultSet iResultSet) throws SQLException
    {
        String res ="";
        // Only the first matching row is read, so if several rows exist for the pair, the others
        // are ignored.
        if (iResultSet.next())
        {
            String version = iResultSet.getString(1);
            // A row whose version column is SQL NULL also yields "", so callers cannot tell it
            // apart from a missing row.
            res = (version != null ? version:res);
        }
        return res;
    }

    private String buildQuerySql()
    {
        StringBuffer sql = new StringBuffer();
        // This produces "SELECT CSV_VERSION FROM CMDB_SYS_VER WHERE CSV_SUBSYSTEM=? AND
        // CSV_CUSTOMER_ID=?".
        sql.append("SELECT ").append(CSV_VERSION_COLUMN_NAME).append(" FROM ");
        sql.append(SUBSYSTEMS_VERSIONS_TABLE_NAME).append(" WHERE ");
        sql.append(CSV_SUBSYSTEM_COLUMN_NAME).append("=?");
        sql.append(" AND ").append(CSV_CUSTOMER_ID_COLUMN_NAME).append("=?");
        return sql.toString();
    }
}
