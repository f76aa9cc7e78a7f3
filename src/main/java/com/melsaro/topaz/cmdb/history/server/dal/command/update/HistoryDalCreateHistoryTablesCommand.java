/*
 * Setup that can run repeatedly: each object is created only when its existence check fails, so
 * once the table and sequence exist, running it again changes nothing. Column types are chosen per
 * database. Oracle gets NUMBER, VARCHAR2, RAW(16) and TIMESTAMP; other databases get DECIMAL or
 * INT, VARCHAR, BINARY(16), DATETIME and BIT.
 */
package com.melsaro.topaz.cmdb.history.server.dal.command.update;

import com.melsaro.topaz.cmdb.history.server.dal.command.AbstractHistoryDalCommand;
import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalCommandSession;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.impl.CmdbDalConnection;

/**
 * Creates the history changes table (with its indexes as of 6.2) and the change ID sequence when
 * they don't exist yet.
 */
public class HistoryDalCreateHistoryTablesCommand extends AbstractHistoryDalCommand
{
	public HistoryDalCreateHistoryTablesCommand(CmdbDalCommandSession commandSession)
	{
		super(commandSession);
	}

	protected void validateInput()
	{
	}

	protected Object perform() throws Exception
	{
		CmdbDalConnection connection = getConnection();
		boolean isOracle = getConnectionPool().isUsingOracleDB();
		// The indexes are created only together with the table, so a table that already exists
		// without them does not get them here.
		if (!checkTableExistence(HISTORY_CHANGES_TABLE_NAME, getDbTypeName()))
		{
			_logger.info("Creating history table " + HISTORY_CHANGES_TABLE_NAME);
			// The binary ID columns receive the digest bytes that the add-change command writes
			// into CI_ID, END1_ID and END2_ID.
			String id = isOracle ? "RAW(16)" : "BINARY(16)";
			String varchar = isOracle ? "VARCHAR2(" : "VARCHAR(";
			String date = isOracle ? "TIMESTAMP" : "DATETIME";
			StringBuffer sqlString = new StringBuffer("CREATE TABLE ").append(HISTORY_CHANGES_TABLE_NAME).append(" (");
			// CHANGE_ID holds up to 22 digits of whole numbers drawn from the sequence.
			sqlString.append(HISTORY_CHANGES_CHANGE_ID_COLUMN_NAME).append(isOracle ? " NUMBER(22, 0)" : " DECIMAL(22, 0)").append(" NOT NULL, ");
			sqlString.append(HISTORY_CHANGES_CUSTOMER_ID_COLUMN_NAME).append(isOracle ? " NUMBER(10)" : " INT").append(" NOT NULL, ");
			sqlString.append(HISTORY_CHANGES_CI_ID_COLUMN_NAME).append(" ").append(id).append(" NOT NULL, ");
			sqlString.append(HISTORY_CHANGES_CI_TYPE_COLUMN_NAME).append(" ").append(varchar).append("255), ");
			// IS_OBJECT receives the boolean isObject flag that the add-change command sets on
			// each row.
			sqlString.append(HISTORY_CHANGES_IS_OBJECT_COLUMN_NAME).append(isOracle ? " NUMBER(1)" : " BIT").append(", ");
			sqlString.append(HISTORY_CHANGES_END1_COLUMN_NAME).append(" ").append(id).append(", ");
			sqlString.append(HISTORY_CHANGES_END2_COLUMN_NAME).append(" ").append(id).append(", ");
			// Only the change ID, customer, CI, event type and change date are NOT NULL; the
			// attribute columns must accept NULL for the element's own row.
			sqlString.append(HISTORY_CHANGES_EVENT_TYPE_COLUMN_NAME).append(" ").append(varchar).append("50) NOT NULL, ");
			sqlString.append(HISTORY_CHANGES_CHANGE_DATE_COLUMN_NAME).append(" ").append(date).append(" NOT NULL, ");
			sqlString.append(HISTORY_CHANGES_CHANGER_TYPE_COLUMN_NAME).append(" ").append(varchar).append("50), ");
			sqlString.append(HISTORY_CHANGES_CHANGER_INFO_COLUMN_NAME).append(" ").append(varchar).append("255), ");
			sqlString.append(HISTORY_CHANGES_ATTR_NAME_COLUMN_NAME).append(" ").append(varchar).append("255), ");
			sqlString.append(HISTORY_CHANGES_ATTR_TYPE_COLUMN_NAME).append(" ").append(varchar).append("50), ");
			// The width is HISTORY_CHANGES_MAX_VALUE_SIZE, the same limit the add-change command
			// cuts values to.
			sqlString.append(HISTORY_CHANGES_ATTR_VALUE_COLUMN_NAME).append(" ").append(varchar).append(HISTORY_CHANGES_MAX_VALUE_SIZE).append("), ");
			// Left nullable, because an open value row has no end date yet.
			sqlString.append(HISTORY_CHANGES_END_DATE_COLUMN_NAME).append(" ").append(date).append(")");
			connection.executeAdhocSql(sqlString.toString());

			// The leading customer and CI columns match the conditions of the end-date UPDATE.
			connection.executeAdhocSql("CREATE INDEX " + HIST_EVENTS_OBJECT_ID_INDEX_NAME + " ON " + HISTORY_CHANGES_TABLE_NAME + " ("
					+ HISTORY_CHANGES_CUSTOMER_ID_COLUMN_NAME + ", " + HISTORY_CHANGES_CI_ID_COLUMN_NAME + ", " + HISTORY_CHANGES_CHANGE_DATE_COLUMN_NAME + ")");
			// Lets rows be found by a link's first end, ordered by change date.
			connection.executeAdhocSql("CREATE INDEX " + HIST_EVENTS_END1_ID_INDEX_NAME + " ON " + HISTORY_CHANGES_TABLE_NAME + " ("
					+ HISTORY_CHANGES_END1_COLUMN_NAME + ", " + HISTORY_CHANGES_CHANGE_DATE_COLUMN_NAME + ")");
		}
		// Checked separately from the table, so a missing sequence is created even when the table
		// already exists.
		if (!checkSequenceExistence(HISTORY_CHANGE_ID_SEQUENCE_NAME))
		{
			connection.executeAdhocSql("CREATE SEQUENCE " + HISTORY_CHANGE_ID_SEQUENCE_NAME + " START WITH 1 INCREMENT BY 1");
		}
		return null;
	}
}
