/*
 * Upgrades the history changes table's indexes. The upgrade runs only when the END1 index is
 * absent, and that index serves as the marker that the upgrade has already been done. When it
 * runs, it first drops the object-ID index if that index exists, then recreates it over customer
 * ID, CI ID and change date, and only then creates the END1 index over END1 and change date.
 * Because the END1 index is created last, a failure before that step leaves the marker missing.
 * The next run then repeats the whole sequence: it drops the recreated object-ID index, builds it
 * again and adds END1. On Oracle, each CREATE INDEX is placed in the pool's index tablespace.
 */
package com.melsaro.topaz.cmdb.history.server.dal.command.update;

import com.melsaro.topaz.cmdb.history.server.dal.command.AbstractHistoryDalCommand;
import com.melsaro.topaz.cmdb.server.dal.command.CmdbDalCommand;
import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalCommandFactory;
import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalCommandResult;
import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalCommandSession;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.CmdbDalPreparedStatement;

public class HistoryDalUpgrade61To62ComplexCommand extends AbstractHistoryDalCommand
{

	public HistoryDalUpgrade61To62ComplexCommand(CmdbDalCommandSession commandSession)
	{
		super(commandSession);
	}



	@Override
	protected Object perform() throws Exception
	{
		// Both steps depend on shouldRunUpgrade, which is true only when the END1 index does not
		// exist.
		if (shouldRunUpgrade())
		{
			replaceObjectIDIndex();

			addEnd1Index();
		}

		return "";
	}

	@Override
	protected void validateInput()
	{
	}

	private void replaceObjectIDIndex()
	{
		if (isIndexExists(HISTORY_CHANGES_TABLE_NAME, HIST_EVENTS_OBJECT_ID_INDEX_NAME))
		{
			StringBuffer dropIndexSql = new StringBuffer("drop index ");
			// SQL Server needs the index qualified by its table, as in "drop index
			// <table>.<index>"; other databases get the bare index name.
			if (getConnectionPool().isUsingMSSqlDB()){
				dropIndexSql.append(HISTORY_CHANGES_TABLE_NAME).append(".");
			}
			dropIndexSql.append(HIST_EVENTS_OBJECT_ID_INDEX_NAME);
			CmdbDalPreparedStatement preparedStatement = this.getConnection().prepareStatement4Update(dropIndexSql.toString());
			preparedStatement.executeUpdate();
			preparedStatement.close();
		}
		else
		{
			// A missing index is only logged, and the method still goes on to create the index
			// below.
			_logger.error(new StringBuffer().append("upgrading from 6.1 to 6.2: index ").append(HIST_EVENTS_OBJECT_ID_INDEX_NAME).append(" doesn't exist.").toString());
		}

		// Produces "create index <object-ID index> on <changes table> (<customer id>, <ci id>,
		// <change date>)", followed on Oracle by " tablespace <index tablespace>".
		StringBuffer addIndex = new StringBuffer().append(getCreateIndexPrefix()).
				append(HIST_EVENTS_OBJECT_ID_INDEX_NAME).append(" on ").
				append(HISTORY_CHANGES_TABLE_NAME).append(" (").
				append(HISTORY_CHANGES_CUSTOMER_ID_COLUMN_NAME).append(", ").
				append(HISTORY_CHANGES_CI_ID_COLUMN_NAME).append(", ").
				append(HISTORY_CHANGES_CHANGE_DATE_COLUMN_NAME).append(")").append(getCreateIndexSuffix());
		CmdbDalPreparedStatement preparedStatement = this.getConnection().prepareStatement4Update(addIndex.toString());
		preparedStatement.executeUpdate();
		preparedStatement.close();
	}

	private void addEnd1Index()
	{
		StringBuffer addIndex = new StringBuffer().append(getCreateIndexPrefix()).
				append(HIST_EVENTS_END1_ID_INDEX_NAME).append(" on ").
				append(HISTORY_CHANGES_TABLE_NAME).append(" (").
				append(HISTORY_CHANGES_END1_COLUMN_NAME).append(", ").
				append(HISTORY_CHANGES_CHANGE_DATE_COLUMN_NAME).append(")").append(getCreateIndexSuffix());
		CmdbDalPreparedStatement preparedStatement = this.getConnection().prepareStatement4Update(addIndex.toString());
		preparedStatement.executeUpdate();
		preparedStatement.close();
	}

	/**
	 * The suffix is an empty buffer except on Oracle, where it names the pool's index tablespace.
	 */
	private StringBuffer getCreateIndexSuffix()
	{
		StringBuffer suffix = new StringBuffer();
		if (getConnectionPool().isUsingOracleDB())
		{
			suffix.append(" tablespace ").append(getConnectionPool().getIndexTableSpaceName());
		}

		return suffix;
	}

	private StringBuffer getCreateIndexPrefix()
	{
		StringBuffer prefix = new StringBuffer("create index ");
		return prefix;
	}

	private boolean shouldRunUpgrade()
	{
		// if there is no index (on changes table) on END1, we assume we never performed upgrade (to 6.2) yet
		return !isIndexExists(HISTORY_CHANGES_TABLE_NAME, HIST_EVENTS_END1_ID_INDEX_NAME);
	}

	/**
	 * The database type label is "SQL Server" for SQL Server and "ORACLE Server" for every other
	 * database, and it is passed to the factory's check-index command in this session.
	 */
	private boolean isIndexExists(String tableName, String indexName)
	{
		String dbType = null;
		if (getConnectionPool().isUsingMSSqlDB()){
			dbType = "SQL Server";
		}else{
			dbType = "ORACLE Server";
		}
		CmdbDalCommand checkIndexExistenceCommand = CmdbDalCommandFactory.createCheckIndexExistenceSimpleCommand(tableName, indexName, dbType, getSession());
		CmdbDalCommandResult result = checkIndexExistenceCommand.execute();
		// The command result is expected to be a Boolean and is unboxed directly.
		boolean res = ((Boolean)result.getResult()).booleanValue();
		return res;
	}
}
