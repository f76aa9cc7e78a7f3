package com.melsaro.topaz.cmdb.history.server.operation.command.impl;

/**
 * A history command to disable the history DB
 * 
 *
 */
public class HistoryCommandDisableHistory extends AbstractHistoryCommandEnableDisableHistory
{
	/**
	 * Constructor
	 */
	public HistoryCommandDisableHistory() {
		// False makes historyCommandExecute call disableHistoryDB on the update manager.
		super(false);
	}

	/**
	 * Gets the operation name
	 *
	 * @return the operation name description
	 */
	public String getOperationName()
	{
		return "history command: disable history DB";
	}
}
