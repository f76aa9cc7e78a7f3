package com.melsaro.topaz.cmdb.history.server.operation.command.impl;

/**
 * A history command to enable the history DB
 *
 */
public class HistoryCommandEnableHistory extends AbstractHistoryCommandEnableDisableHistory
{
	/**
	 * Constructor
	 */
	public HistoryCommandEnableHistory() {
		// True makes historyCommandExecute call enableHistoryDB on the update manager.
		super(true);
	}

	/**
	 * Gets the operation name
	 *
	 * @return the operation name description
	 */
	public String getOperationName()
	{
		return "history command: enable history DB";
	}
}
