/*
 * Runs the catalog query for the db type, with the names bound as string parameters 1 to n, and
 * returns as a Boolean whether the query found at least one row. Subclasses supply the two
 * queries, the names and the description used in error messages.
 */
package com.melsaro.topaz.cmdb.server.dal.command.impl;

import com.melsaro.topaz.cmdb.server.dal.connectionpool.CmdbDalPreparedStatement;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.impl.CmdbDalResultSet;
import com.melsaro.topaz.cmdb.shared.dal.exception.CmdbDalException;

/**
 * CmdbDalCheckExistenceSimpleCommand - Check that the catalog query of the db type finds a row for
 * the given names (its parameters, in order). Fails validation when a name is missing or empty.
 */
abstract class CmdbDalCheckExistenceSimpleCommand extends CmdbDalSimpleCommand
{
	private final String _oracleQuery;
	private final String _sqlServerQuery;
	private final String[] _names;
	private final String _description;
	private final String _dbType;

	protected CmdbDalCheckExistenceSimpleCommand( String oracleQuery, String sqlServerQuery, String[] names, String description,
	                                              String dbType, CmdbDalCommandSession commandSession )
	{
		super( commandSession );

		_oracleQuery = oracleQuery;
		_sqlServerQuery = sqlServerQuery;
		_names = names;
		_description = description;
		_dbType = dbType;
	}

	protected void validateInput()
	{
		// An empty names array passes validation, and the query then runs with no parameters
		// bound.
		for ( int i = 0; i < _names.length; i++ )
		{
			if ( (_names[i] == null) || (_names[i].length() == 0) )
			{
				throw new CmdbDalException( "Can't check existence of " + _description );
			}
		}
	}

	protected Object perform()
		throws Exception
	{
		String sqlString = null;
		// The type strings must match exactly, case included; any other value, null too, throws
		// before a statement is prepared.
		if ( "ORACLE Server".equals( _dbType ) )
		{
			sqlString = _oracleQuery;
		}
		else if ( "SQL Server".equals( _dbType ) )
		{
			sqlString = _sqlServerQuery;
		}
		else
		{
			throw new CmdbDalException( "Unknown db type [" + _dbType + "] !!!" );
		}

		CmdbDalPreparedStatement preparedStatement = getConnection().prepareStatement4Select( sqlString );
		CmdbDalResultSet resultSet = null;
		try
		{
			for ( int i = 0; i < _names.length; i++ )
			{
				// Parameter i+1 gets names[i], so each query's placeholders must follow the order
				// of the names.
				preparedStatement.setString( i + 1, _names[i] );
			}
			resultSet = preparedStatement.executeQuery();
			// Only the first row is checked, so any number of rows above zero gives true; the
			// finally block still closes both resources after this return.
			return Boolean.valueOf( resultSet.next() );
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
}
