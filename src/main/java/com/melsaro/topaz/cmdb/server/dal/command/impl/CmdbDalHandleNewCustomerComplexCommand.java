/*
 * Creates, when missing, the customer's attribute-list table and its index on the given
 * connection, then the versions table and its numbering sequence on the management connection.
 * Each object is first looked up through an existence command, so repeated runs skip whatever is
 * already there. perform passes the regular connection to createDBTables.
 */
package com.melsaro.topaz.cmdb.server.dal.command.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.impl.CmdbDalConnection;

import java.sql.SQLException;

/**
 * Prepares the database of a customer: the tables and sequences every customer's data needs
 * besides the class tables (those come from the class model deployer). Tables that already exist
 * are left as they are, so the command can run on every start.
 */
public class CmdbDalHandleNewCustomerComplexCommand extends CmdbDalComplexCommand
{
	private static Log _logger = LogFactory.getEasyLog(CmdbDalHandleNewCustomerComplexCommand.class);

	/**
	 * The table names are upper case because the table check compares them with the catalog as
	 * given.
	 */
	static final String LIST_OF_ATTRIBUTES_TABLE_NAME = "CDM_LIST_ATTR";
	static final String VERSIONS_TABLE_NAME = "CMDB_SYS_VER";
	/**
	 * Mixed case works here because the sequence check upper-cases the name before comparing.
	 */
	static final String VERSION_SEQUENCE_NAME = "cmdbVersionSeq";

	public CmdbDalHandleNewCustomerComplexCommand(CmdbDalCommandSession commandSession)
	{
		super(commandSession);
	}

	protected void validateInput()
	{
		// no input parameters to validate
	}

	protected Object perform() throws Exception
	{
		createDBTables(getConnection());
		return null;
	}

	/**
	 * Creates the list of attributes table on the given connection, and the versions table and the
	 * sequence that numbers its rows on the management connection.
	 */
	protected void createDBTables(CmdbDalConnection connection) throws SQLException
	{
		// The column types follow the regular pool's database, e.g. CMDB_ID is RAW(16) on Oracle
		// and BINARY(16) otherwise.
		boolean isOracle = getConnectionPool().isUsingOracleDB();
		if (!checkTableExistence(LIST_OF_ATTRIBUTES_TABLE_NAME, getDbTypeName()))
		{
			_logger.info("Customer [" + getCustomerID() + "]: creating table " + LIST_OF_ATTRIBUTES_TABLE_NAME);
			StringBuffer sqlString = new StringBuffer("CREATE TABLE ").append(LIST_OF_ATTRIBUTES_TABLE_NAME).append(" (");
			sqlString.append("CMDB_ID ").append(isOracle ? "RAW(16)" : "BINARY(16)").append(" NOT NULL, ");
			sqlString.append("ATTR_NAME ").append(isOracle ? "VARCHAR2(255)" : "VARCHAR(255)").append(" NOT NULL, ");
			sqlString.append("ATTR_VALUE ").append(isOracle ? "VARCHAR2(2000)" : "VARCHAR(2000)");
			// Shared tables get a CUSTOMER_ID column, e.g. NUMBER(10) on Oracle and INT otherwise.
			if (!isUpdateClassModelEnabled())
			{
				sqlString.append(", CUSTOMER_ID ").append(isOracle ? "NUMBER(10)" : "INT");
			}
			sqlString.append(")");
			connection.executeAdhocSql(sqlString.toString());
			// The index on (CMDB_ID, ATTR_NAME) is created only in this branch, right after the
			// table.
			connection.executeAdhocSql("CREATE INDEX IX1_" + LIST_OF_ATTRIBUTES_TABLE_NAME + " ON " + LIST_OF_ATTRIBUTES_TABLE_NAME + " (CMDB_ID, ATTR_NAME)");
		}

		CmdbDalConnection managementConnection = getManagementConnection();
		// This second session is built over the management pool and connection, so the checks
		// below query the management database rather than the customer's.
		CmdbDalCommandSession managementSession = new CmdbDalCommandSession(getSession().getLocalEnvironment(), getManagementConnectionPool(),
				getManagementConnectionPool(), null, null, managementConnection);
		// The type name is computed from the management pool because getDbTypeName reads the
		// regular pool, which may be a different database.
		String managementDbTypeName = getManagementConnectionPool().isUsingMSSqlDB() ? "SQL Server" : "ORACLE Server";
		CmdbDalCheckTableExistenceSimpleCommand checkVersionsTable = new CmdbDalCheckTableExistenceSimpleCommand(VERSIONS_TABLE_NAME,
				managementDbTypeName, managementSession);
		// CMDB_SYS_VER holds rows for every customer through CSV_CUSTOMER_ID, so it is created
		// once and later customers skip this branch.
		if (!((Boolean) checkVersionsTable.execute().getResult()).booleanValue())
		{
			boolean isManagementOracle = getManagementConnectionPool().isUsingOracleDB();
			StringBuffer sqlString = new StringBuffer("CREATE TABLE ").append(VERSIONS_TABLE_NAME).append(" (");
			// CSV_ID is the primary key, which the sequence below numbers.
			sqlString.append("CSV_ID ").append(isManagementOracle ? "NUMBER(19)" : "BIGINT").append(" NOT NULL PRIMARY KEY, ");
			sqlString.append("CSV_CUSTOMER_ID ").append(isManagementOracle ? "NUMBER(10)" : "INT").append(" NOT NULL, ");
			sqlString.append("CSV_SUBSYSTEM ").append(isManagementOracle ? "VARCHAR2(255)" : "VARCHAR(255)").append(" NOT NULL, ");
			sqlString.append("CSV_VERSION ").append(isManagementOracle ? "VARCHAR2(50)" : "VARCHAR(50)").append(")");
			managementConnection.executeAdhocSql(sqlString.toString());
		}

		CmdbDalCheckSequenceExistenceSimpleCommand checkVersionSequence = new CmdbDalCheckSequenceExistenceSimpleCommand(VERSION_SEQUENCE_NAME,
				managementDbTypeName, managementSession);
		if (!((Boolean) checkVersionSequence.execute().getResult()).booleanValue())
		{
			// The sequence starts at 1, so the first value drawn from it is 1 and the next is 2.
			managementConnection.executeAdhocSql("CREATE SEQUENCE " + VERSION_SEQUENCE_NAME + " START WITH 1 INCREMENT BY 1");
		}
	}
}
