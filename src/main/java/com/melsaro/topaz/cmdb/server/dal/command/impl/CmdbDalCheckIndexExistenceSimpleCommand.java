/*
 * Builds an existence check for one index of one table, handing the shared existence superclass an
 * Oracle catalog query, a SQL Server catalog query, both bindings and a description that names the
 * index and the table.
 */
package com.melsaro.topaz.cmdb.server.dal.command.impl;

/**
 * CmdbDalCheckIndexExistenceSimpleCommand - Check that an index exists on a table. Names are
 * compared as given, so their case must match the catalog's.
 */
public class CmdbDalCheckIndexExistenceSimpleCommand extends CmdbDalCheckExistenceSimpleCommand
{
	public CmdbDalCheckIndexExistenceSimpleCommand( String tableName, String indexName, String dbType, CmdbDalCommandSession commandSession )
	{
		super( "SELECT 1 FROM USER_INDEXES WHERE TABLE_NAME=? AND INDEX_NAME=?", "SELECT 1 FROM sysindexes WHERE id=OBJECT_ID(?) AND name=?",
		       new String[] { tableName, indexName }, "index [" + indexName + "], on table [" + tableName + "]", dbType, commandSession );
	}
}
