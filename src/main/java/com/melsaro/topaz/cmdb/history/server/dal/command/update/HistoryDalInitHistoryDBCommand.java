/*
 * Prepares the history database and then upgrades it. On Oracle it first creates three
 * session-scoped global temporary tables, each indexed on one column, and skips any table that the
 * existence check already finds. After that, on every database type, it runs
 * HistoryDalUpgrade61To62ComplexCommand in the same session, and that command decides for itself
 * whether it has work to do. The tables must exist before the upgrade runs. Because each table is
 * checked before it is created, running this command again does not issue a CREATE for a table
 * that already exists. perform returns an empty string.
 */
package com.melsaro.topaz.cmdb.history.server.dal.command.update;

import com.melsaro.topaz.cmdb.history.server.dal.command.AbstractHistoryDalCommand;
import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalCommandSession;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.impl.CmdbDalConnection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HistoryDalInitHistoryDBCommand extends AbstractHistoryDalCommand
{
	public HistoryDalInitHistoryDBCommand(CmdbDalCommandSession commandSession)
	{
		super(commandSession);
	}

	@Override
	protected void validateInput()
	{
	}

	@Override
	protected Object perform() throws Exception
	{
		// Only Oracle gets the temporary tables; other databases go straight to the upgrade.
		if (getConnectionPool().isUsingOracleDB())
		{
			createIDsTempTable();

			createIDsToDatesTempTable();

			createChangeIDsTempTable();
		}

		// The upgrade shares this command's session, so it runs on the same connection pool and
		// connection.
		HistoryDalUpgrade61To62ComplexCommand	upgrade = new HistoryDalUpgrade61To62ComplexCommand(getSession());
		upgrade.execute();

		return "";
	}

	private void createIDsToDatesTempTable()
	{
		// The "ORACLE Server" type is hard-coded, which matches the caller, because this method is
		// reached only inside the Oracle branch of perform.
		if (!checkTableExistence(IDS_TO_DATES_TEMP_TABLE_NAME, "ORACLE Server"))
		{
			createCmdbIDsTODatesTempTable(getConnection());
		}
	}

	private void createIDsTempTable()
	{
		if (!checkTableExistence("CDM_TMP_OBJID", "ORACLE Server"))
		{
			createCmdbIDTempTable(getConnection());
		}
	}

	private void createChangeIDsTempTable()
	{
		if (!checkTableExistence(CHANGE_ID_TEMP_TABLE_NAME, "ORACLE Server"))
		{
			createChangeIDsTempTable(getConnection());
		}
	}

	private void createCmdbIDsTODatesTempTable(CmdbDalConnection connection)
	{
		List<String>	columnsData = new ArrayList<String>();
		columnsData.add("CMDB_ID RAW(16)");
		// Builds "<date column name> NUMBER(22)", where the name comes from the
		// IDS_TO_DATES_DATE_COLUMN_NAME constant.
		columnsData.add(new StringBuffer().append(IDS_TO_DATES_DATE_COLUMN_NAME).append(" NUMBER(").append(22).append(")").toString());
		columnsData.add("T_VALUES_INDEX NUMBER");

		createTempTable(connection, IDS_TO_DATES_TEMP_TABLE_NAME, columnsData, "CMDB_ID");
	}

	private void createCmdbIDTempTable(CmdbDalConnection connection)
	{
		List<String>	columnsData = new ArrayList<String>();
		columnsData.add("CMDB_ID RAW(16)");
		columnsData.add("T_VALUES_INDEX NUMBER");

		createTempTable(connection, "CDM_TMP_OBJID", columnsData, "CMDB_ID");
	}

	private void createChangeIDsTempTable(CmdbDalConnection connection)
	{
		List<String>	columnsData = new ArrayList<String>();
		columnsData.add(new StringBuffer().append(HISTORY_CHANGES_CHANGE_ID_COLUMN_NAME).append(" NUMBER(22, 0)").toString());
		columnsData.add("T_VALUES_INDEX NUMBER");

		createTempTable(connection, CHANGE_ID_TEMP_TABLE_NAME, columnsData, HISTORY_CHANGES_CHANGE_ID_COLUMN_NAME);
	}

	/**
	 * Joins the column definitions into one DDL statement. For example, CDM_TMP_OBJID with
	 * ["CMDB_ID RAW(16)", "T_VALUES_INDEX NUMBER"] gives "CREATE GLOBAL TEMPORARY TABLE
	 * CDM_TMP_OBJID (CMDB_ID RAW(16), T_VALUES_INDEX NUMBER) ON COMMIT PRESERVE ROWS".
	 */
	private void createTempTable(CmdbDalConnection connection, String tableName, List columnsData, String indexedColumnName)
	{
		// Create query
		StringBuffer 	sqlString = new StringBuffer();
		sqlString.append("CREATE GLOBAL TEMPORARY TABLE ").append(tableName);
		sqlString.append(" (");
		Iterator 		columnsDataIter = columnsData.iterator();
		while (columnsDataIter.hasNext())
		{
			String columnData = (String) columnsDataIter.next();
			sqlString.append(columnData);
			// The comma is added only when another column follows, so the list never ends with a
			// trailing separator; an empty list would produce "()".
			if (columnsDataIter.hasNext())
			{
				sqlString.append(", ");
			}
		}
		// In Oracle, PRESERVE ROWS keeps a session's rows in the temporary table across commits
		// until that session ends.
		sqlString.append(") ON COMMIT PRESERVE ROWS");

		// Execute it
		connection.executeAdhocSql(sqlString.toString());

		// The index is created only after the table exists, and it is named "IX1_" plus the table
		// name, for example IX1_CDM_TMP_OBJID.
		createIndex(connection, tableName, indexedColumnName);
	}

	private void createIndex(CmdbDalConnection connection, String tableName, String columnName)
	{
		// Create query
		StringBuffer 	sqlString = new StringBuffer();
		sqlString.append("CREATE INDEX ").append("IX1_");
		sqlString.append(tableName);

		sqlString.append(" ON ").append(tableName).append(" (").append(columnName);
		sqlString.append(")");

		// Execute it
		connection.executeAdhocSql(sqlString.toString());
	}
}
