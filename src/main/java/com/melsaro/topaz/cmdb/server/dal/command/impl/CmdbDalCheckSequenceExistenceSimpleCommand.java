/*
 * Builds a sequence existence check from an Oracle query, a SQL Server query and the upper-cased
 * name.
 */
package com.melsaro.topaz.cmdb.server.dal.command.impl;

/**
 * CmdbDalCheckSequenceExistenceSimpleCommand - Check that a sequence exists in the connection's
 * schema. The catalog keeps unquoted names in upper case, so the name is compared in upper case.
 */
public class CmdbDalCheckSequenceExistenceSimpleCommand extends CmdbDalCheckExistenceSimpleCommand
{
	public CmdbDalCheckSequenceExistenceSimpleCommand( String sequenceName, String dbType, CmdbDalCommandSession commandSession )
	{
		// A null name binds null rather than failing on toUpperCase; cmdbVersionSeq binds as
		// CMDBVERSIONSEQ, but the description keeps the name as given.
		super( "SELECT 1 FROM USER_SEQUENCES WHERE SEQUENCE_NAME=?", "SELECT 1 FROM INFORMATION_SCHEMA.SEQUENCES WHERE SEQUENCE_NAME=?",
		       new String[] { sequenceName == null ? null : sequenceName.toUpperCase() }, "sequence [" + sequenceName + "]",
		       dbType, commandSession );
	}
}
