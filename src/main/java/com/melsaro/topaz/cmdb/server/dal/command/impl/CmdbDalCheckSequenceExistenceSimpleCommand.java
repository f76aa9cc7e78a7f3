package com.melsaro.topaz.cmdb.server.dal.command.impl;

import com.melsaro.topaz.cmdb.server.dal.connectionpool.CmdbDalPreparedStatement;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.impl.CmdbDalResultSet;
import com.melsaro.topaz.cmdb.shared.dal.exception.CmdbDalException;

import java.sql.SQLException;

/**
 * CmdbDalCheckSequenceExistenceSimpleCommand - Check that a sequence exists in the connection's
 * schema. The catalog keeps unquoted names in upper case, so the name is compared in upper case.
 */
public class CmdbDalCheckSequenceExistenceSimpleCommand extends CmdbDalSimpleCommand
{
	private String _sequenceName = null;
	private String _dbType = null;

	public CmdbDalCheckSequenceExistenceSimpleCommand( String sequenceName, String dbType, CmdbDalCommandSession commandSession )
	{
		super( commandSession );

		setSequenceName( sequenceName );
		setDbType( dbType );
	}

	protected void validateInput()
	{
		if ( (getSequenceName() == null) || (getSequenceName().length() == 0) )
		{
			throw new CmdbDalException( "Can't check existence of sequence [" + getSequenceName() + "]" );
		}
	}

	protected Object perform()
		throws Exception
	{
		return Boolean.valueOf( checkSequenceExistence() );
	}

	private boolean checkSequenceExistence() throws SQLException
	{
		String sqlString = null;
		if ( "ORACLE Server".equals( getDbType() ) )
		{
			sqlString = "SELECT 1 FROM USER_SEQUENCES WHERE SEQUENCE_NAME=?";
		}
		else if ( "SQL Server".equals( getDbType() ) )
		{
			sqlString = "SELECT 1 FROM INFORMATION_SCHEMA.SEQUENCES WHERE SEQUENCE_NAME=?";
		}
		else
		{
			throw new CmdbDalException( "Unknown db type [" + getDbType() + "] !!!" );
		}

		CmdbDalPreparedStatement preparedStatement = getConnection().prepareStatement4Select( sqlString );
		CmdbDalResultSet resultSet = null;
		try
		{
			preparedStatement.setString( 1, getSequenceName().toUpperCase() );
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

	private String getSequenceName()
	{
		return _sequenceName;
	}

	private void setSequenceName( String sequenceName )
	{
		_sequenceName = sequenceName;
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
