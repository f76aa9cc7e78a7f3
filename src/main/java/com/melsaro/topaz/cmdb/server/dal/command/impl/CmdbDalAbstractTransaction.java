/*
 * Manages one unit of work over a command session holding a main connection and an optional
 * management connection. Commands run through executeCommand on the shared session. execute
 * commits and rollback undoes; both then release the connections to their pools and drop the
 * session. A CmdbDalException from a command rolls back and releases at once, so afterwards
 * executeCommand and execute throw and rollback returns silently.
 */
package com.melsaro.topaz.cmdb.server.dal.command.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.dal.command.CmdbDalCommand;
import com.melsaro.topaz.cmdb.server.dal.command.CmdbDalTransaction;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.impl.CmdbDalConnection;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.impl.CmdbDalConnectionsPoolManager;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.impl.CmdbDalManagementConnectionsPoolManager;
import com.melsaro.topaz.cmdb.shared.dal.exception.CmdbDalException;

public abstract class CmdbDalAbstractTransaction implements CmdbDalTransaction
{
	private static Log _logger = LogFactory.getEasyLog( CmdbDalAbstractTransaction.class );

	private CmdbDalCommandSession _commandSession = null;

	protected CmdbDalAbstractTransaction( CmdbDalCommandSession session )
	{
		setCommandSession( session );
	}

	/**
	 * Only a CmdbDalException triggers the rollback and release, and that same exception is
	 * rethrown after cleanup.
	 */
	protected void executeCommand( CmdbDalCommand command )
	{
		if ( !isCommandSessionActive() ) //there is no session at this transaction
		{
			throw new CmdbDalException( "Can't execute command [" + command + "] in transaction. " +
					                    "There is no available connection. " +
					                    "Check for errors in operations on transaction!!!");
		}

		try
		{
			command.setSession( getCommandSession() );
			command.execute();
		}
		catch( CmdbDalException e )
		{
			try
			{
				rollbackConnections();
			}
			finally
			{
				// Release runs before the session is cleared because releaseConnections reads the
				// connections through getCommandSession, which throws once the field is null.
				releaseConnections();
				setCommandSession( null );
			}

			throw e;
		}
	}

	/*
		This method will be called for transaction execution
	 */
	public void execute()
	{
		if ( !isCommandSessionActive() ) //there is no session at this transaction
		{
			throw new CmdbDalException( "Can't commit transaction. " +
					                    "There is no available connection. " +
					                    "Check for errors in operations on transaction!!!");
		}

		try
		{
			// A commit failure rolls back both connections. The finally block releases the
			// connections and drops the session whether or not the commit succeeded.
			commitConnections();
		}
		catch( CmdbDalException e )
		{
			rollbackConnections();
			throw e;
		}
		finally
		{
			releaseConnections();
			setCommandSession( null );
		}
	}

	public void rollback()
	{
		if ( !isCommandSessionActive() ) //there is no session
		{
			return;
		}

		try
		{
			rollbackConnections();
		}
		finally
		{
			releaseConnections();
			setCommandSession( null );
		}
	}

	private boolean isCommandSessionActive()
	{
		return _commandSession != null;
	}

	private void releaseConnections()
	{
		CmdbDalConnectionsPoolManager connectionsPoolManager = getCommandSession().getConnectionsPoolManager();
		CmdbDalManagementConnectionsPoolManager managementConnectionsPoolManager = getCommandSession().getManagementConnectionsPoolManager();

		try
		{
			//release connection
			CmdbDalConnection connection = getCommandSession().getConnection();
			// Each release is wrapped separately so that a failure on the main connection is
			// logged and the management connection is still released.
			connectionsPoolManager.releaseConnection( connection );
		}
		catch( Exception e )
		{
			_logger.error( "Error in releasing connection, due to excpetion: " + e, e );
		}

		try
		{
			//release management connection
			CmdbDalConnection managementConnection = getCommandSession().getManagementConnection();
			managementConnectionsPoolManager.releaseConnection( managementConnection );
		}
		catch( Exception e )
		{
			_logger.error( "Error in releasing management connection, due to excpetion: " + e, e );
		}
	}

	private void commitConnections()
	{
		CmdbDalConnection connection = getCommandSession().getConnection();

		//commit changes only if update commands have been executed
		if ( connection.isUpdateExecuted() )
		{
			connection.commit();
		}

		CmdbDalConnection managementConnection = getCommandSession().getManagementConnection();
		if ( managementConnection != null && managementConnection.isUpdateExecuted() )
		{
			managementConnection.commit();
		}
	}

	private void rollbackConnections()
	{
		rollbackConnection( getCommandSession().getConnection() );
		rollbackConnection( getCommandSession().getManagementConnection() );
	}

	private void rollbackConnection( CmdbDalConnection cmdbDalConnection )
	{
		try
		{
			if( cmdbDalConnection != null )
			{
				cmdbDalConnection.rollback();
			}
		}
		catch( Exception e )
		{
			// Errors are logged and swallowed so that rollbackConnections still reaches the second
			// connection and the caller's release step still runs.
			_logger.error( "Can't rollback connection due to exception: " + e );
		}
	}

	protected CmdbDalCommandSession getCommandSession()
	{
		// Null after any commit, rollback or failed command, so every later use of the session
		// ends here with an exception.
		if ( _commandSession == null )
		{
			throw new CmdbDalException( "Session is null. Either there was an exception or you perform rollback!!!" );
		}

		return _commandSession;
	}

	private void setCommandSession( CmdbDalCommandSession session )
	{
		_commandSession = session;
	}
}
