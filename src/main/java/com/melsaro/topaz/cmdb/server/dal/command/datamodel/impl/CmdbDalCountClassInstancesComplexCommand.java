/*
 * Counts rows of the current customer in the root class table whose class column names the given
 * class or, with includeDerived, any of its descendants in the synchronized class model. All the
 * names become bound parameters of one IN list, and the count is returned as an Integer.
 */
package com.melsaro.topaz.cmdb.server.dal.command.datamodel.impl;

import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalCommandSession;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.CmdbDalPreparedStatement;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.impl.CmdbDalResultSet;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleTypes;
import com.melsaro.topaz.cmdb.shared.dal.exception.CmdbDalValidationException;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Counts the stored instances of a class, and of its descendant classes when asked.
 */
public class CmdbDalCountClassInstancesComplexCommand extends CmdbDalDataModelComplexCommand
{
	private String _className;
	private boolean _includeDerived;

	public CmdbDalCountClassInstancesComplexCommand(String className, boolean includeDerived, CmdbDalCommandSession commandSession)
	{
		super(commandSession);
		_className = className;
		_includeDerived = includeDerived;
	}

	protected void validateInput()
	{
		if (_className == null || _className.length() == 0)
		{
			throw new CmdbDalValidationException("Can't count instances of null or empty class name");
		}
	}

	protected Object perform() throws Exception
	{
		// The class itself always comes first, so the IN list is never empty even without
		// descendants.
		List classNames = new ArrayList();
		classNames.add(_className);
		if (_includeDerived)
		{
			for (ReadOnlyIterator iter = getSynchronizedClassModel().getAllDescendentClasses(_className).getIterator(); iter.hasNext();)
			{
				classNames.add(((CmdbClass) iter.next()).getName());
			}
		}
		SqlBindings bindings = new SqlBindings();
		// Example: a class with two descendants builds SELECT COUNT(*) FROM the root table r WHERE
		// the customer condition AND r.class column IN (?, ?, ?). The names are bound after the
		// customer condition's values, in the order of their placeholders.
		StringBuffer sqlString = new StringBuffer("SELECT COUNT(*) FROM ").append(getTableNameByClassName(ROOT_CLASS_NAME)).append(" r WHERE ");
		appendCustomerCondition(sqlString, "r", bindings);
		sqlString.append(" AND r.").append(CLASS_COLUMN_NAME).append(" IN (");
		for (Iterator iter = classNames.iterator(); iter.hasNext();)
		{
			bindings.add(iter.next(), CmdbSimpleTypes.CmdbString);
			sqlString.append(iter.hasNext() ? "?, " : "?)");
		}

		CmdbDalResultSet resultSet = null;
		CmdbDalPreparedStatement preparedStatement = getConnection().prepareStatement4Select(sqlString.toString());
		try
		{
			bindings.bind(preparedStatement);
			resultSet = preparedStatement.executeQuery();
			// COUNT(*) without GROUP BY yields exactly one row, so the result of next is not
			// checked.
			resultSet.next();
			return resultSet.getInteger(1);
		}
		finally
		{
			if (resultSet != null)
			{
				resultSet.close();
			}
			preparedStatement.close();
		}
	}
}
