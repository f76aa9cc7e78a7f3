/*
 * Writes a method's new type into the METHOD_TYPE column for a method of a given class, reusing
 * the inherited update command and supplying only the column name, log text and parameter
 * bindings.
 */
package com.melsaro.topaz.cmdb.server.dal.command.classmodel.impl;

import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalCommandSession;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.CmdbDalPreparedStatement;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.CmdbMethod;

import java.sql.SQLException;

public class CmdbDalUpdateMethodTypeComplexCommand extends CmdbDalUpdateMethodPropertyComplexCommand
{
	public CmdbDalUpdateMethodTypeComplexCommand(CmdbMethod method, CmdbClass cmdbClass, CmdbDalCommandSession commandSession)
	{
		super(method, cmdbClass, commandSession);
	}

	/**
	 * Produces text such as "Update type of method [m] in class [C] to [T]", read from the method
	 * and class at call time.
	 */
	protected String getCommandName()
	{
		StringBuffer buff = new StringBuffer();
		buff.append("Update type of method [");
		buff.append(this.getMethod().getName());
		buff.append("] in class [");
		buff.append(this.getCmdbClass().getName());
		buff.append("] to [");
		buff.append(this.getMethod().getType());
		buff.append("]");
		return buff.toString();
	}

	protected String getColumnNameToUpdate()
	{
		return "METHOD_TYPE";
	}

	/**
	 * Binds three parameters by position: the new type, the user-modified flag, then the method
	 * id; the indexes must match the placeholder order of the prepared statement.
	 */
	protected void setValuesToPreparedStatement(CmdbDalPreparedStatement preparedStatement, Long methodId)
		throws SQLException
	{
		preparedStatement.setString(1, this.getMethod().getType());
		preparedStatement.setBoolean(2, this.getMethod().isModifiedByUser());
		// Unboxing a null methodId throws NullPointerException here.
		preparedStatement.setLong(3, methodId.longValue());
	}
}
