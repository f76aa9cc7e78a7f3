package com.melsaro.topaz.cmdb.server.dal.command.impl;

import com.melsaro.topaz.cmdb.server.dal.connectionpool.CmdbDalPreparedStatement;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.impl.CmdbDalResultSet;
import com.melsaro.topaz.cmdb.shared.dal.exception.CmdbDalException;

import java.sql.SQLException;

/**
 * CmdbDalCheckTableExistenceSimpleCommand - Check that a table exists in the connection's schema.
 * The name is compared as given, so its case must match the catalog's.
 */
public class CmdbDalCheckTableExistenceSimpleCommand extends CmdbDalSimpleCommand
{
	private String _tableName = null;
	private String _dbType = null;

	public CmdbDalCheckTableExistenceSimpleCommand( String tableName, String dbType, CmdbDalCommandSession commandSession )
	{
		super( commandSession );

		setTableName( tableName );
		setDbType( dbType );
	}

	protected void validateInput()
	{
		if ( (getTableName() == null) || (getTableName().length() == 0) )
		{
			throw new CmdbDalException( "Can't check existence of table [" + getTableName() + "]" );
		}
	}

	protected Object perform()
		throws Exception
	{
		return Boolean.valueOf( checkTableExistence() );
	}

	private boolean checkTableExistence() throws SQLException
	{
		String sqlString = null;
		if ( "ORACLE Server".equals( getDbType() ) )
		{
			sqlString = "SELECT 1 FROM USER_TABLES WHERE TABLE_NAME=?";
		}
		else if ( "SQL Server".equals( getDbType() ) )
		{
			sqlString = "SELECT 1 FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_NAME=?";
		}
		else
		{
			throw new CmdbDalException( "Unknown db type [" + getDbType() + "] !!!" );
		}

		CmdbDalPreparedStatement preparedStatement = getConnection().prepareStatement4Select( sqlString );
		CmdbDalResultSet resultSet = null;
		try
		{
			preparedStatement.setString( 1, getTableName() );
			resultSet = preparedStatement.executeQuery();
			return resultSet.next();
		}
		finally
		{
			if ( resultSet != null )
			{
				resultSet.close();
			}
			preparedStatement.close();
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

	private String getDbType()
	{
		return _dbType;
	}

	private void setDbType( String dbType )
	{
		_dbType = dbType;
	}
}
