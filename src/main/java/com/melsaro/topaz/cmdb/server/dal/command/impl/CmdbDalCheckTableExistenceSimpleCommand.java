/*
 * Builds a table existence check by handing the shared existence superclass an Oracle catalog
 * query, a SQL Server catalog query, the unchanged name and a description.
 */
package com.melsaro.topaz.cmdb.server.dal.command.impl;

/**
 * CmdbDalCheckTableExistenceSimpleCommand - Check that a table exists in the connection's schema.
 * The name is compared as given, so its case must match the catalog's.
 */
public class CmdbDalCheckTableExistenceSimpleCommand extends CmdbDalCheckExistenceSimpleCommand
{
	public CmdbDalCheckTableExistenceSimpleCommand( String tableName, String dbType, CmdbDalCommandSession commandSession )
	{
		super( "SELECT 1 FROM USER_TABLES WHERE TABLE_NAME=?", "SELECT 1 FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_NAME=?",
		       new String[] { tableName }, "table [" + tableName + "]", dbType, commandSession );
	}
}
