package com.melsaro.topaz.cmdb.history.server.operation.command.impl;

import com.melsaro.topaz.cmdb.history.server.manager.HistoryUpdateManager;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;

/**
 * Abstract class for enabling and disabling the history DB
 *
 */
abstract class AbstractHistoryCommandEnableDisableHistory extends AbstractHistoryCommand
{
    /**
     * Whether this command enables (true) or disables (false) the history DB
     */
	private boolean _enableHistory;
	
	/**
	 * Constructor
	 *
	 * @param enableHistory the enable history
	 */
	protected AbstractHistoryCommandEnableDisableHistory(boolean enableHistory)
	{
		// The direction is fixed at construction and cannot change later, so each subclass always
		// issues the same one of the two calls.
		setEnableHistory(enableHistory);
	}
	
    /**
     * The operation triggers a command to the update manager. The manager
     * then determines which operation needs to be triggered based on the command.
     * Some commands may not result in changes in the manager.  
     *
     * @param historyUpdateManager The update manager to make the actual changes
     * @param response The response with the result of the command
     * @throws CmdbException In case of failure
     */
	public void historyCommandExecute(HistoryUpdateManager historyUpdateManager,
							 	      CmdbResponse response) throws CmdbException
	{
		// Exactly one of the two manager calls runs per execution. The response is never written;
		// any CmdbException from the manager passes straight to the caller.
		if (isEnableHistory()) {
			historyUpdateManager.enableHistoryDB();
		} else {
			historyUpdateManager.disableHistoryDB();
		}
	}
	
	/**
	 * Checks if this command enables the DB
	 * @return true if the command enables history
	 */
	private boolean isEnableHistory() {
		return _enableHistory;
	}
	
	/**
	 * Sets whether this command enables or disables the DB
	 * @param enableHistory
	 */
	private void setEnableHistory(boolean enableHistory) {
		_enableHistory = enableHistory;
	}
}
