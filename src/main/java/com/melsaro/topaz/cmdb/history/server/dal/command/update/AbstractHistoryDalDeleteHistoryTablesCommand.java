/*
 * Base command that empties one customer's history: perform runs a single DELETE on the changes
 * table, keyed by the session's customer ID, and logs how many rows were removed. It takes no
 * input, so a subclass needs only a constructor.
 */
package com.melsaro.topaz.cmdb.history.server.dal.command.update;

import com.melsaro.topaz.cmdb.history.server.dal.command.AbstractHistoryDalCommand;
import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalCommandSession;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.CmdbDalPreparedStatement;

/**
 * Deletes the customer's rows from the history tables.
 */
public abstract class AbstractHistoryDalDeleteHistoryTablesCommand extends AbstractHistoryDalCommand
{
	protected AbstractHistoryDalDeleteHistoryTablesCommand(CmdbDalCommandSession commandSession)
	{
		super(commandSession);
	}

	protected void validateInput()
	{
		// no input parameters to validate
	}

	protected Object perform() throws Exception
	{
		// Only the changes table is cleared here.
		String sql = "DELETE FROM " + HISTORY_CHANGES_TABLE_NAME + " WHERE " + HISTORY_CHANGES_CUSTOMER_ID_COLUMN_NAME + "=?";
		CmdbDalPreparedStatement preparedStatement = getConnection().prepareStatement4Update(sql);
		try
		{
			preparedStatement.setInt(1, getCustomerID().getID());
			// executeUpdate returns the number of rows removed, zero when the customer had no
			// history; the count is only logged.
			int deleted = preparedStatement.executeUpdate();
			_logger.info("Customer [" + getCustomerID() + "]: " + deleted + " history rows deleted");
		}
		finally
		{
			preparedStatement.close();
		}
		return null;
	}
}
