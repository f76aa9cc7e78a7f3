package com.melsaro.topaz.cmdb.server.dal.command.impl;

import com.melsaro.topaz.cmdb.server.dal.connectionpool.CmdbDalPreparedStatement;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.impl.CmdbDalResultSet;
import com.melsaro.topaz.cmdb.shared.dal.exception.CmdbDalException;

import java.sql.SQLException;

/**
 * CmdbDalCheckIndexExistenceSimpleCommand - Check that an index exists on a table. Names are
 * compared as given, so their case must match the catalog's.
 */
public class CmdbDalCheckIndexExistenceSimpleCommand extends CmdbDalSimpleCommand
{
	private String _tableName = null;
	private String _indexName = null;
	private String _dbType = null;

	public CmdbDalCheckIndexExistenceSimpleCommand( String tableName, String indexName, String dbType, CmdbDalCommandSession commandSession )
	{
		super( commandSession );

		setTableName( tableName );
		setIndexName( indexName );
		setDbType( dbType );
	}

	protected void validateInput()
	{
		if ( (getTableName() == null) || (getTableName().length() == 0) ||
			 (getIndexName() == null) || (getIndexName().length() == 0) )
		{
			throw new CmdbDalException( "Can't check existence of index [" + getIndexName() +
				                        "], on table [" + getTableName() + "]" );
		}
	}

	protected Object perform()
		throws Exception
	{
		return Boolean.valueOf( checkIndexExistence() );
	}

	private boolean checkIndexExistence() throws SQLException
	{
		String sqlString = null;
		if ( "ORACLE Server".equals( getDbType() ) )
		{
			sqlString = "SELECT 1 FROM USER_INDEXES WHERE TABLE_NAME=? AND INDEX_NAME=?";
		}
		else if ( "SQL Server".equals( getDbType() ) )
		{
			sqlString = "SELECT 1 FROM sysindexes WHERE id=OBJECT_ID(?) AND name=?";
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
			preparedStatement.setString( 2, getIndexName() );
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

	private String getIndexName()
	{
		return _indexName;
	}

	private void setIndexName( String indexName )
	{
		_indexName = indexName;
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
