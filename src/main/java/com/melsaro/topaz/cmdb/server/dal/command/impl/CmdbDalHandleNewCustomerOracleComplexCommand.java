/*
 * Extends the inherited new-customer table setup so that, once the parent's tables exist, four
 * Oracle global temporary tables are also created if they are absent. createDBTables runs the
 * parent step, then checks each table name while holding the class-object lock and calls a
 * per-table builder. Each builder fills a column list and passes it to createTempTable, which
 * builds and runs the CREATE statement and then adds one single-column index through createIndex.
 */
package com.melsaro.topaz.cmdb.server.dal.command.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.impl.CmdbDalConnection;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Command which creates the oracle db specific tables.
 */
public class CmdbDalHandleNewCustomerOracleComplexCommand
	extends CmdbDalHandleNewCustomerComplexCommand
{
	/**
	 * The Class object is looked up once and cached in commandClass, so later lookups, including
	 * the synchronized block, reuse it.
	 */
	private static Log _logger = LogFactory.getEasyLog(CmdbDalHandleNewCustomerOracleComplexCommand.commandClass == null ? (CmdbDalHandleNewCustomerOracleComplexCommand.commandClass = classForName("com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalHandleNewCustomerOracleComplexCommand")) : CmdbDalHandleNewCustomerOracleComplexCommand.commandClass);

	static Class commandClass;

	/**
	 * Constructs the command.
	 */
	public CmdbDalHandleNewCustomerOracleComplexCommand(CmdbDalCommandSession commandSession)
	{
		super(commandSession);
	}

	/**
	 * Runs the default setup command steps, and afterwards creates the Oracle specific temporary tables.
	 */
	protected void createDBTables(CmdbDalConnection connection) throws SQLException
	{
		// The parent's tables are created before any temporary table, so a failure there stops the
		// method before these steps run.
		super.createDBTables(connection);

		// Serializes the existence check and creation of the temporary tables across instances
		synchronized( CmdbDalHandleNewCustomerOracleComplexCommand.commandClass == null ? (CmdbDalHandleNewCustomerOracleComplexCommand.commandClass = classForName("com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalHandleNewCustomerOracleComplexCommand")) : CmdbDalHandleNewCustomerOracleComplexCommand.commandClass )
		{
			// Each table is checked on its own, so a run that finds only some of them will create
			// just the missing ones.
			if (!checkTableExistence("CDM_TMP_OBJID", "ORACLE Server"))
			{
				createCmdbIDTempTable(connection);
			}
			if (!checkTableExistence("CDM_TMP_STR", "ORACLE Server"))
			{
				createStringTempTable(connection);
			}
			if (!checkTableExistence("CDM_TMP_INT", "ORACLE Server"))
			{
				createNumberTempTable(connection);
			}
			if (!checkTableExistence("CCM_TMP_EID", "ORACLE Server"))
			{
				createEntityIDTempTable(connection);
			}
		}
	}

	private void createIndex(CmdbDalConnection connection, String tableName, String columnName)
	{
		StringBuffer sqlString = new StringBuffer();
		// The index name is "IX1_" plus the table name, e.g. "CREATE INDEX IX1_CDM_TMP_INT ON
		// CDM_TMP_INT (T_VALUE)".
		sqlString.append("CREATE INDEX ").append("IX1_");
		sqlString.append(tableName);
		sqlString.append(" ON ").append(tableName).append(" (").append(columnName);
		sqlString.append(")");

		connection.executeAdhocSql(sqlString.toString());
	}

	private void createCmdbIDTempTable(CmdbDalConnection connection)
	{
		List columnsData = new ArrayList();
		columnsData.add("CMDB_ID RAW(16)");
		columnsData.add("T_VALUES_INDEX NUMBER");

		createTempTable(connection, "CDM_TMP_OBJID", columnsData, "CMDB_ID");
	}

	private void createEntityIDTempTable(CmdbDalConnection connection)
	{
		List columnsData = new ArrayList();
		columnsData.add("ENTITY_ID NUMBER(28)");

		createTempTable(connection, "CCM_TMP_EID", columnsData, "ENTITY_ID");
	}

	private void createTempTable(CmdbDalConnection connection, String tableName, List columnsData, String indexedColumnName)
	{
		StringBuffer sqlString = new StringBuffer();
		sqlString.append("CREATE GLOBAL TEMPORARY TABLE ").append(tableName);
		sqlString.append(" (");
		// A separator goes only between entries, so the two CDM_TMP_OBJID columns yield "(CMDB_ID
		// RAW(16), T_VALUES_INDEX NUMBER)".
		for (Iterator columnsDataIter = columnsData.iterator(); columnsDataIter.hasNext();)
		{
			String columnData = (String) columnsDataIter.next();
			sqlString.append(columnData);
			if (columnsDataIter.hasNext())
			{
				sqlString.append(", ");
			}
		}
		// With this clause Oracle keeps each session's rows across commits until the session ends,
		// instead of clearing them at commit.
		sqlString.append(") ON COMMIT PRESERVE ROWS");

		connection.executeAdhocSql(sqlString.toString());

		// The index is built only after the table statement has run, since it refers to that
		// table.
		createIndex(connection, tableName, indexedColumnName);
	}

	private void createNumberTempTable(CmdbDalConnection connection)
	{
		List columnsData = new ArrayList();
		columnsData.add("T_VALUE NUMBER(28)");
		columnsData.add("T_VALUES_INDEX NUMBER");

		createTempTable(connection, "CDM_TMP_INT", columnsData, "T_VALUE");
	}

	private void createStringTempTable(CmdbDalConnection connection)
	{
		List columnsData = new ArrayList();
		columnsData.add("T_VALUE VARCHAR2(2000)");
		columnsData.add("T_VALUES_INDEX NUMBER");

		createTempTable(connection, "CDM_TMP_STR", columnsData, "T_VALUE");
	}

	/**
	 * Loads a class by name, failing with NoClassDefFoundError when it is missing.
	 */
	static Class classForName(String className)
	{
		try
		{
			// The checked ClassNotFoundException is turned into an Error, so the method can be
			// called inside static field initializers and expressions.
			return Class.forName(className);
		}
		catch(ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
