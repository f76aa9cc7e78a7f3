/*
 * Reuses all behaviour of AbstractHistoryDalDeleteHistoryTablesCommand unchanged and only passes
 * the command session to it.
 */
package com.melsaro.topaz.cmdb.history.server.dal.command.update;

import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalCommandSession;

public class HistoryDalCleanTablesCommand extends AbstractHistoryDalDeleteHistoryTablesCommand
{
	public HistoryDalCleanTablesCommand(CmdbDalCommandSession commandSession)
	{
		super(commandSession);
	}


}
