/*
 * Runs one grouped query over the root class table, restricted to the current customer, and fills
 * a class count with one entry per distinct class column value.
 */
package com.melsaro.topaz.cmdb.server.dal.command.datamodel.impl;

import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalCommandSession;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.CmdbDalPreparedStatement;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.impl.CmdbDalResultSet;
import com.melsaro.topaz.cmdb.shared.tql.result.CmdbModifiableClassCount;
import com.melsaro.topaz.cmdb.shared.tql.result.impl.CmdbClassCountFactory;

/**
 * Counts the stored instances of every class that has any; an instance counts for its own class
 * only.
 */
public class CmdbDalCountClassesInstancesComplexCommand extends CmdbDalDataModelComplexCommand
{
	public CmdbDalCountClassesInstancesComplexCommand(CmdbDalCommandSession commandSession)
	{
		super(commandSession);
	}

	protected void validateInput()
	{
		// no input parameters to validate
	}

	protected Object perform() throws Exception
	{
		SqlBindings bindings = new SqlBindings();
		StringBuffer sqlString = new StringBuffer("SELECT r.").append(CLASS_COLUMN_NAME).append(", COUNT(*) FROM ");
		sqlString.append(getTableNameByClassName(ROOT_CLASS_NAME)).append(" r WHERE ");
		appendCustomerCondition(sqlString, "r", bindings);
		// Example: result rows (host, 3) and (ip, 2) give host 3 and ip 2; classes without rows
		// get no entry, and descendants are not added into their ancestors' counts.
		sqlString.append(" GROUP BY r.").append(CLASS_COLUMN_NAME);

		CmdbModifiableClassCount classCount = CmdbClassCountFactory.createClassCount();
		CmdbDalResultSet resultSet = null;
		CmdbDalPreparedStatement preparedStatement = getConnection().prepareStatement4Select(sqlString.toString());
		try
		{
			// The only bound values are those of the customer condition.
			bindings.bind(preparedStatement);
			resultSet = preparedStatement.executeQuery();
			while (resultSet.next())
			{
				classCount.put(resultSet.getString(1), resultSet.getInteger(2).intValue());
			}
		}
		finally
		{
			if (resultSet != null)
			{
				resultSet.close();
			}
			preparedStatement.close();
		}
		return classCount;
	}
}
