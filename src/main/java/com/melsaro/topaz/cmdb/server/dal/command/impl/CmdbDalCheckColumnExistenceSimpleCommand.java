/*
 * Reports whether a named column exists in a named table by querying the database's column
 * catalog. The query text is chosen by the database type string, and only the two exact strings
 * matched below are accepted; any other type throws. The result is true when the catalog returns
 * at least one row, returned as the command's result object.
 */
package com.melsaro.topaz.cmdb.server.dal.command.impl;

import com.melsaro.topaz.cmdb.server.dal.connectionpool.CmdbDalPreparedStatement;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.impl.CmdbDalResultSet;
import com.melsaro.topaz.cmdb.shared.dal.exception.CmdbDalException;

import java.sql.SQLException;

/**
 * CmdbDalCheckColumnExistenceSimpleCommand - Check that column exists
 */
public class CmdbDalCheckColumnExistenceSimpleCommand extends CmdbDalSimpleCommand
{
	private String _tableName = null;
	private String _columnName = null;
	private String _dbType = null;

	public CmdbDalCheckColumnExistenceSimpleCommand( String tableName, String columnName, String dbType, CmdbDalCommandSession commandSession )
	{
		super( commandSession );

		setTableName( tableName );
		setColumnName( columnName );
		setDbType( dbType );
	}

	/**
	 * Table and column must be non-null and non-empty; the database type is not checked here.
	 */
	protected void validateInput()
	{
		if ( (getTableName() == null) || (getTableName().length() == 0) ||
			 (getColumnName() == null) || (getColumnName().length() == 0) )
		{
			throw new CmdbDalException( "Can't check existence of column [" + getColumnName() +
				                        "], in table [" + getTableName() + "]" );
		}

	}

	protected Object perform()
		throws Exception
	{
		return checkColumnExistence();
	}

	private boolean checkColumnExistence() throws SQLException
	{
		String sqlString = null;
		CmdbDalPreparedStatement preparedStatement = null;
		CmdbDalResultSet resultSet = null;

		if ( getDbType().equals( "ORACLE Server" ) )
		{
		  sqlString = "SELECT 1 FROM USER_TAB_COLUMNS WHERE TABLE_NAME=? AND COLUMN_NAME=?";
		}
		else if ( getDbType().equals( "SQL Server" ) )
		{
		  sqlString = "SELECT 1 FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_NAME=? AND COLUMN_NAME=?";
		}
		else
		{
			throw new CmdbDalException( "Unknown db type [" + getDbType() + "] !!!" );
		}

		try
		{
			// Both names are bound as parameters exactly as given, with no case conversion, and
			// the same two-parameter shape serves both catalog queries.
			preparedStatement = getConnection().prepareStatement4Select( sqlString.toString() );
			preparedStatement.setString( 1, getTableName() );
			preparedStatement.setString( 2, getColumnName() );
			resultSet = preparedStatement.executeQuery();
			// Only whether a first row exists matters; the selected constant is never read.
			boolean res = resultSet.next();
			resultSet.close();
			preparedStatement.close();
			return res;
		}
		finally
		{
			// Closes the result set and statement when preparing, binding or executing the query
			// throws before the closes above are reached.
			if ( resultSet != null )
			{
				resultSet.close();
			}

			if ( preparedStatement != null )
			{
				preparedStatement.close();
			}
		}
	}

	private String getTableName()
	{
		return _tableName;
	}

	private void setTableName( String tableName )
	{
		_tableName = tableName;
	}

	private String getColumnName()
	{
		return _columnName;
	}

	private void setColumnName( String columnName )
	{
		_columnName = columnName;
	}

	private String getDbType()
	{
		return _dbType;
	}

	private void setDbType( String dbType )
	{
		_dbType = dbType;
	}

}
