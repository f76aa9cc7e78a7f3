/*
 * Sets the stored version of one subsystem for the session's customer. Validation requires both
 * the subsystem name and the new version to be non-null. perform runs a DELETE of every row for
 * that subsystem and customer, then an INSERT of one new row. The new row's id comes from the
 * management sequence. Each statement is prepared on the management connection, bound, executed
 * and closed in its own try/finally. The command returns null because it has no result.
 */
package com.melsaro.topaz.cmdb.server.dal.command.util.impl;

import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalCommandSession;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.CmdbDalPreparedStatement;
import com.melsaro.topaz.cmdb.shared.dal.exception.CmdbDalValidationException;

import java.sql.SQLException;

public class CmdbDalUpdateCmdbVersionComplexCommand extends CmdbDalAbstractCmdbVersionComplexCommand
{
    /**
     * Holds the version string to write. It is set only in the constructor and checked for null in
     * validateInput.
     */
    private String _version = null;

    public CmdbDalUpdateCmdbVersionComplexCommand(String iVersion, String iUpgradableName, CmdbDalCommandSession iCommandSession)
    {
        super(iUpgradableName, iCommandSession);
        setVersion(iVersion);
    }

    @Override
    protected void validateInput()
    {
        // Runs the base check for a null subsystem name before checking the version.
        super.validateInput();
        if (getVersion() == null)
        {
            throw new CmdbDalValidationException("null cmdb version as input !!!");
        }
    }

    @Override
    protected Object perform() throws Exception
    {
        updateCmdbVersion();
        return null;
    }

    // Replaces the stored version: removes the existing row, then inserts the new one
    private void updateCmdbVersion() throws SQLException
    {
        // The delete must come first. It removes every row for the pair, or none on a first write,
        // so the inserted row is the one the get command finds. The reverse order would delete the
        // new row as well.
        deleteLastVersion();
        addNewVersion();
    }

    private void deleteLastVersion() throws SQLException
    {
        String sql = buildDeleteSql();
        CmdbDalPreparedStatement preparedStatement = null;
        try
        {
            preparedStatement = getManagementConnection().prepareStatement4Update(sql);
            addValuesToDeletePrepareStatement(preparedStatement);
            preparedStatement.executeUpdate();
        }
        finally
        {
            if (preparedStatement != null)
            {
                preparedStatement.close();
            }
        }

    }

    private void addNewVersion() throws SQLException
    {
        String sql = buildInsertSql();
        CmdbDalPreparedStatement preparedStatement = null;
        try
        {
            preparedStatement = getManagementConnection().prepareStatement4Update(sql);
            addValuesToInsertPrepareStatement(preparedStatement);
            preparedStatement.executeUpdate();
        }
        finally
        {
            if (preparedStatement != null)
            {
                preparedStatement.close();
            }
        }
    }

    private void addValuesToInsertPrepareStatement(final CmdbDalPreparedStatement iPreparedStatement) throws SQLException
    {
        // A new id is drawn from the sequence on each insert, so rows are never reused between
        // updates.
        Long id = generateManagementSequenceID(CMDB_VERSION_SEQUENCE_GENERATOR_NAME);
        // Bind order is id, customer, subsystem, version, matching the column list in
        // buildInsertSql.
        iPreparedStatement.setLong(1, id.longValue());
        iPreparedStatement.setInt(2, getCustomerID().getID());
        iPreparedStatement.setString(3, getUpgradableName());
        iPreparedStatement.setString(4, getVersion());
    }

    private void addValuesToDeletePrepareStatement(final CmdbDalPreparedStatement iPreparedStatement) throws SQLException
    {
        // Subsystem then customer id, matching the two placeholders of buildDeleteSql.
        iPreparedStatement.setString(1, getUpgradableName());
        iPreparedStatement.setInt(2, getCustomerID().getID());
    }

    private String buildInsertSql()
    {
        StringBuffer sqlString = new StringBuffer();
        sqlString.append("INSERT INTO ").append(SUBSYSTEMS_VERSIONS_TABLE_NAME);
        sqlString.append(" (").append(CSV_ID_COLUMN_NAME).append(", ");
        sqlString.append(CSV_CUSTOMER_ID_COLUMN_NAME).append(", ");
        sqlString.append(CSV_SUBSYSTEM_COLUMN_NAME).append(", ");
        // This produces "INSERT INTO CMDB_SYS_VER (CSV_ID, CSV_CUSTOMER_ID, CSV_SUBSYSTEM,
        // CSV_VERSION) values (?, ?, ?, ?)".
        sqlString.append(CSV_VERSION_COLUMN_NAME).append(") values (?, ?, ?, ?)");
        return sqlString.toString();
    }

    protected String buildDeleteSql()
    {
        StringBuffer sqlString   = new StringBuffer();
        sqlString.append("DELETE FROM ").append(SUBSYSTEMS_VERSIONS_TABLE_NAME);
        // Produces "DELETE FROM CMDB_SYS_VER WHERE CSV_SUBSYSTEM=? AND CSV_CUSTOMER_ID=?", which
        // removes every version row of the pair.
        sqlString.append(" WHERE ").append(CSV_SUBSYSTEM_COLUMN_NAME).append("=? AND ");
        sqlString.append(CSV_CUSTOMER_ID_COLUMN_NAME).append("=?");
        return sqlString.toString();
    }
    private String getVersion()
    {
        return _version;
    }

    private void setVersion(String iVersion)
    {
        _version = iVersion;
    }
}
