package com.melsaro.topaz.cmdb.server.dal.command.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.dal.command.CmdbDalCommand;
import com.melsaro.topaz.cmdb.server.dal.command.CmdbDalCommandsContainer;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.impl.CmdbDalConnection;
import com.melsaro.topaz.cmdb.shared.dal.exception.CmdbDalException;

import java.util.Iterator;

/**
 * Complex command which wraps a given list of commands with transaction logic.
 */
public class CmdbDalTransactionComplexCommand extends CmdbDalComplexCommand
{
	/**
	 * The Class object is loaded by name once and cached in commandClass for the logger.
	 */
	private static Log _logger = LogFactory.getEasyLog(CmdbDalTransactionComplexCommand.commandClass == null ? (CmdbDalTransactionComplexCommand.commandClass = classForName("com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalTransactionComplexCommand")) : CmdbDalTransactionComplexCommand.commandClass);

	/** 
	 * The commands container the transaction complex command would run 
	 */
	private CmdbDalCommandsContainer _commandsContainer = null;

	static Class commandClass;
	
	/**
	 * Constructs a transaction complex command with the given container of commands
	 * and the received session.
	 */
	protected CmdbDalTransactionComplexCommand(CmdbDalCommandsContainer commandsContainer, CmdbDalCommandSession commandSession) {
		super(commandSession);
		setCommandsContainer(commandsContainer);
	}

	/**
	 * Validates the given data for command run.
	 */
	protected void validateInput() {
		// An empty container is rejected as well as a null one, so a transaction always runs at
		// least one command.
		if(getCommandsContainer() == null || !getCommandsContainer().getCommandsIterator().hasNext())
			throw new CmdbDalException("Can't run transaction with no commands");
	}

	/*
	 * Executes the commands, commits on success, rolls back on failure and always releases the connections.
	 */
	protected Object perform() {
		try {
			// Commit happens only after every command succeeded; an exception from a command or
			// from the commit itself leads to rollback.
			CmdbDalCommandResult result = executeCommands();
			commitConnections();
			return result;			
		} catch (Exception e) {
			rollbackConnections();
			// Rollback failures are only logged, so the original failure is the one wrapped and
			// thrown.
			throw new CmdbDalException(e);
		} finally {
			// Connections are released on both success and failure.
			releaseConnections();
		}
	}
	
	/*
	 * Executes the commands in the received commands container.
	 */
	private CmdbDalCommandResult executeCommands() {
		
		CmdbDalCommandResult result = null;
		
		// One transactional connection is shared by all commands through the session, so they all
		// join the same transaction.
		CmdbDalConnection connection = getConnectionPool().getTransactionalConnection();
		CmdbDalCommandSession session = getSession();
		session.setConnection(connection);
		
		// Only the last command's result is returned; earlier results are discarded.
		for(Iterator commandsIter = getCommandsContainer().getCommandsIterator(); commandsIter.hasNext();){
			CmdbDalCommand complexCommand = (CmdbDalCommand) commandsIter.next();
			complexCommand.setSession(session);
			result = complexCommand.execute();
		}
		
		return result;
	}

	/*
	 * Makes a commit on the sent connections, in case they where changed.
	 */
	private void commitConnections(){
		CmdbDalConnection connection = getSession().getConnection();
		// A connection that ran no update is not committed; the management connection may also be
		// null.
		if ((connection.isUpdateExecuted())) {
			connection.commit();
		}
		CmdbDalConnection managementConnection = getSession().getManagementConnection();
		if ((managementConnection != null)&&(managementConnection.isUpdateExecuted())) {
			managementConnection.commit();
		}
	}

	/*
	 * Rollbacks the sent connections in case of an error.
	 */
	private void rollbackConnections(){
		rollbackConnection(getSession().getConnection());
		// The management connection may be null; rollbackConnection skips it in that case.
		rollbackConnection(getSession().getManagementConnection());
	}

	/*
	 * Releases the connections.
	 */
	private void releaseConnections() {
		// Each release has its own try, so a failure releasing the first connection still lets the
		// second be released.
		try {
			CmdbDalConnection connection = getSession().getConnection();
			getConnectionPool().releaseConnection(connection);
		}
		catch (Exception e) {
			_logger.error(new StringBuffer().append("Error in releasing connection,"
					+ " due to excpetion: ").append(e).toString(), e);
		}
		try {
			CmdbDalConnection managementConnection = getSession().getManagementConnection();
			getManagementConnectionPool().releaseConnection(managementConnection);
		}
		catch (Exception e) {
			_logger.error(new StringBuffer().append("Error in releasing management"
					+ " connection, due to excpetion: ").append(e).toString(), e);
		}
	}

	/*
	 * Rollbacks a received connection.
	 */
	private void rollbackConnection(CmdbDalConnection cmdbDalConnection) {
		try {
			if (cmdbDalConnection != null) {
				cmdbDalConnection.rollback();
			}
		}
		catch (Exception e) {
			// The error is logged rather than thrown, so the other connection is still rolled
			// back.
			_logger.error(new StringBuffer().append("Can't rollback connection "
					+ "due to exception: ").append(e).toString());
		}
	}

	/*
	 * Returns the inner Commands container.
	 */
	protected CmdbDalCommandsContainer getCommandsContainer() {
		return _commandsContainer;
	}
	
	/*
	 * Sets the Commands container.
	 */
	private void setCommandsContainer(CmdbDalCommandsContainer commandsContainer) {
		_commandsContainer = commandsContainer;
	}

	/*
	 * Loads a class by name, failing with NoClassDefFoundError when it is missing.
	 */
	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch(ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
