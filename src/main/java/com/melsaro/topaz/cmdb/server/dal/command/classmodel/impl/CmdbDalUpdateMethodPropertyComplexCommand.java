/*
 * Base for commands that change one stored property of a class method. Subclasses supply the
 * column, the value bindings and a name. This class finds the row and runs the update on the
 * management connection. perform first resolves METHOD_ID with a select joining the two tables by
 * class name and method name. It then prepares the update with the subclass's column and lets the
 * subclass bind all three parameters. validateInput rejects a null class or method before anything
 * runs.
 */
package com.melsaro.topaz.cmdb.server.dal.command.classmodel.impl;

import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalCommandSession;
import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalComplexCommand;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.CmdbDalPreparedStatement;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.impl.CmdbDalResultSet;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.CmdbMethod;
import com.melsaro.topaz.cmdb.shared.dal.exception.CmdbDalException;
import com.melsaro.topaz.cmdb.shared.dal.exception.CmdbDalValidationException;

import java.sql.SQLException;

/**
 * Updates one property of a class's method in the class model tables of the management database
 * (CCM_CLASSES, CCM_METHODS). The statement sets the subclass's column and the method's
 * modified-by-user flag of the method's row: UPDATE CCM_METHODS SET column=?, MODIFIED_BY_USER=?
 * WHERE METHOD_ID=?.
 */
public abstract class CmdbDalUpdateMethodPropertyComplexCommand extends CmdbDalComplexCommand
{
	/**
	 * Table names are concatenated into the SQL text, not bound.
	 */
	protected static final String CLASSES_TABLE_NAME = "CCM_CLASSES";
	protected static final String METHODS_TABLE_NAME = "CCM_METHODS";

	private CmdbMethod _method;
	private CmdbClass _cmdbClass;

	public CmdbDalUpdateMethodPropertyComplexCommand(CmdbMethod method, CmdbClass cmdbClass, CmdbDalCommandSession commandSession)
	{
		super(commandSession);
		_method = method;
		_cmdbClass = cmdbClass;
	}

	protected void validateInput()
	{
		if (getMethod() == null || getCmdbClass() == null)
		{
			throw new CmdbDalValidationException("Can't update null method or method of null class");
		}
	}

	protected Object perform() throws Exception
	{
		// Looked up before the update is prepared, so a method with no stored row throws
		// CmdbDalException and nothing is changed.
		Long methodId = getMethodId();
		// The column name is concatenated rather than bound, so getColumnNameToUpdate must return
		// a fixed column name.
		String sql = "UPDATE " + METHODS_TABLE_NAME + " SET " + getColumnNameToUpdate() + "=?, MODIFIED_BY_USER=? WHERE METHOD_ID=?";
		CmdbDalPreparedStatement preparedStatement = getManagementConnection().prepareStatement4Update(sql);
		try
		{
			setValuesToPreparedStatement(preparedStatement, methodId);
			preparedStatement.executeUpdate();
		}
		finally
		{
			// Closed in finally so a failed bind or update still releases the statement.
			preparedStatement.close();
		}
		return null;
	}

	private Long getMethodId() throws SQLException
	{
		String sql = "SELECT m.METHOD_ID FROM " + METHODS_TABLE_NAME + " m, " + CLASSES_TABLE_NAME + " c WHERE m.CLASS_ID=c.CLASS_ID AND c.CLASS_NAME=? AND m.METHOD_NAME=?";
		CmdbDalPreparedStatement preparedStatement = getManagementConnection().prepareStatement4Select(sql);
		CmdbDalResultSet resultSet = null;
		try
		{
			preparedStatement.setString(1, getCmdbClass().getName());
			preparedStatement.setString(2, getMethod().getName());
			resultSet = preparedStatement.executeQuery();
			// No row means the class and method names match nothing stored; when several rows
			// match, the first one returned is used.
			if (!resultSet.next())
			{
				throw new CmdbDalException("Can't " + getCommandName() + ": the method is not stored");
			}
			return resultSet.getLong(1);
		}
		finally
		{
			// The result set stays null when executeQuery throws, and then only the statement is
			// closed.
			if (resultSet != null)
			{
				resultSet.close();
			}
			preparedStatement.close();
		}
	}

	/**
	 * What the command does, for messages.
	 */
	protected abstract String getCommandName();

	/**
	 * Concatenated into the UPDATE text as the column to set.
	 */
	protected abstract String getColumnNameToUpdate();

	/**
	 * Binds the new value (1), the modified-by-user flag (2) and the method id (3).
	 */
	protected abstract void setValuesToPreparedStatement(CmdbDalPreparedStatement preparedStatement, Long methodId) throws SQLException;

	protected CmdbMethod getMethod()
	{
		return _method;
	}

	protected CmdbClass getCmdbClass()
	{
		return _cmdbClass;
	}

	public String toString()
	{
		return getCommandName();
	}
}
