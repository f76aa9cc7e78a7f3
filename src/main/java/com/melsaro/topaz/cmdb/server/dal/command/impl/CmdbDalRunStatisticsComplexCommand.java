/*
 * Reads the matching table names from the regular connection's catalog into a list and closes the
 * query. It then issues one statistics statement per name on the same connection and returns null.
 */
package com.melsaro.topaz.cmdb.server.dal.command.impl;

import com.melsaro.topaz.cmdb.server.dal.connectionpool.CmdbDalPreparedStatement;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.impl.CmdbDalResultSet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Refreshes the optimizer statistics of the CMDB data tables (the tables whose names start with
 * CDM_).
 */
public class CmdbDalRunStatisticsComplexCommand extends CmdbDalComplexCommand
{
	public CmdbDalRunStatisticsComplexCommand(CmdbDalCommandSession commandSession)
	{
		super(commandSession);
	}

	protected void validateInput()
	{
		// no input parameters to validate
	}

	protected Object perform() throws Exception
	{
		boolean isOracle = getConnectionPool().isUsingOracleDB();
		String sql = isOracle ? "SELECT TABLE_NAME FROM USER_TABLES WHERE TABLE_NAME LIKE ?"
				: "SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_NAME LIKE ?";
		List tableNames = new ArrayList();
		// prepareStatement4Select is used, so on SQL Server the pattern binding goes through the
		// select decorator.
		CmdbDalPreparedStatement preparedStatement = getConnection().prepareStatement4Select(sql);
		CmdbDalResultSet resultSet = null;
		try
		{
			preparedStatement.setString(1, "CDM_%");
			resultSet = preparedStatement.executeQuery();
			while (resultSet.next())
			{
				tableNames.add(resultSet.getString(1));
			}
		}
		finally
		{
			if (resultSet != null)
			{
				resultSet.close();
			}
			preparedStatement.close();
		}

		// This loop runs only after the result set and statement are closed. Each statement goes
		// through executeAdhocSql, which marks the connection as changed. When no tables match,
		// nothing runs.
		for (Iterator iter = tableNames.iterator(); iter.hasNext();)
		{
			String tableName = (String) iter.next();
			getConnection().executeAdhocSql(isOracle ? "ANALYZE TABLE " + tableName + " COMPUTE STATISTICS" : "UPDATE STATISTICS " + tableName);
		}
		return null;
	}
}
