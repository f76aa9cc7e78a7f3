/*
 * Moves a customer's CMDB repository to another database. It builds a connection context for the
 * target from the source's DB type and the given server, schema and credentials, checks that a
 * private connection to the target opens, and then registers the target as the customer's CMDB
 * database. The outcome goes into the response as a report string under REPORT, which
 * updateWithResponse copies back onto the operation for getReport.
 */
package com.melsaro.topaz.cmdb.server.dal.operation.impl;

import com.melsaro.infra.utils.db.pools.ConnectionManager;
import com.melsaro.infra.utils.db.pools.DbContext;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.shared.dal.exception.CmdbDalException;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.operation.update.CmdbUpdate;
import com.melsaro.topaz.tmc.datastore.util.CMDBDatabaseHelper;
import com.melsaro.topaz.tmc.bizprocess.databases.AppDbType;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Changes the repository connection of the customer from its data model database (the source) to
 * a database of its own (the target, of the same DB type): the target is connected to once, then
 * associated with the customer as its CMDB database, which the customer's connection pools take
 * from its next load on (where the settings name no data model server). The result is a report.
 */
public class DalCommandIsolateCustomer extends AbstractDalOperation implements CmdbUpdate
{
    /**
     * The key under which dalExecute stores the report and updateWithResponse reads it back.
     */
    private static final String REPORT = "REPORT";

    private String _sourceName;
    private String _targetName;
    private String _targetSchema;
    private String _targetUser;
    private String _targetPassword;
    /**
     * Null until updateWithResponse has run.
     */
    private String _report;

    /**
     * @param targetName the server of the target database (a JDBC URL, or a server name)
     * @param targetSchema the schema (database name) of the customer in the target
     */
    public DalCommandIsolateCustomer(String sourceName, String targetName, String targetSchema, String targetUser, String targetPassword)
    {
        _sourceName = sourceName;
        _targetName = targetName;
        _targetSchema = targetSchema;
        _targetUser = targetUser;
        _targetPassword = targetPassword;
    }

    public String getOperationName()
    {
        return "Dal Command: isolate customer from [" + _sourceName + "] to [" + _targetName + "]";
    }

    protected void dalExecute(LocalEnvironment localEnvironment, CmdbResponse response)
    {
        DbContext source = localEnvironment.getDalUtilDAO().getDataModelDbContext();
        // Only the DB type comes from the source; empty strings fill the context fields this
        // operation has no value for.
        DbContext target = new DbContext(source.getDbTypeEnum(), "", _targetSchema, _targetUser, _targetPassword, _targetName, "", "");
        try {
            // The connection is released at once: it only proves the target can be reached, so a
            // failure throws before the customer's database setting is changed.
            Connection connection = ConnectionManager.getPrivateConnection(target);
            ConnectionManager.releasePrivateConnection(connection);
        } catch (SQLException e) {
            throw new CmdbDalException("Error connecting to the target repository " + target + ", due to exception: " + e, e);
        }
        // Registers the target under the customer's ID as its CMDB database.
        CMDBDatabaseHelper.setAppDbContextForCustomer(localEnvironment.getCustomerID().getID(), AppDbType.CMDB_DB, target);

        // The report shows each side by its given name followed by its context.
        String report = new StringBuffer().append("Customer [").append(localEnvironment.getCustomerID()).append("]: the repository connection is changed from [")
                .append(_sourceName).append("] ").append(source).append(" to [").append(_targetName).append("] ").append(target).toString();
        response.addResult(REPORT, report);
    }

    public void updateWithResponse(CmdbResponse response)
    {
        _report = (String) response.getResult(REPORT);
    }

    public String getReport()
    {
        return _report;
    }
}
