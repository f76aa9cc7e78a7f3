package com.melsaro.topaz.cmdb.history.server.manager;

/**
 * This <tt>HistoryUpdateManager</tt> is responsible for taking
 * responsibility of handling all the history subsystem update activities.
 */
public interface HistoryUpdateManager extends HistoryManager
{
	/**
	 * Enable history DB
	 */
	void enableHistoryDB();
	
	/**
	 * Disable history DB
	 */
	void disableHistoryDB();
	
	/**
	 * Checks if the history DB is currently enabled
	 *
	 * @return boolean if DB is enabled
	 */
	boolean isHistoryDBEnabled();
}
