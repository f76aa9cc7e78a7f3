package com.melsaro.topaz.cmdb.history.server.operation.command;

import com.melsaro.topaz.cmdb.history.server.manager.HistoryUpdateManager;
import com.melsaro.topaz.cmdb.history.shared.operation.HistoryOperation;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;

/**
 * The history commands are a special type of CMDB operation that are
 * executed against the history update manager.
 *
 */
public interface HistoryCommand extends HistoryOperation 
{
	/**
	 * The operation triggers a command to the update manager. The manager
	 * then determines which operation needs to be triggered based on the command.
	 * Some commands may not result in changes in the manager.  
	 *
	 * @param historyUpdateManager The update manager to make the actual changes
	 * @param response The response with the result of the command
	 * @throws CmdbException In case of failure
	 */
	void historyCommandExecute(HistoryUpdateManager historyUpdateManager,
							   CmdbResponse response)
		throws CmdbException;
}
