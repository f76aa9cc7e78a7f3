/*
 * Sorts the objects in the database with one SELECT over the root table aliased "r". The query is
 * joined to the tables of one element query part, filtered by customer and by the given IDs, and
 * ordered by each sort attribute that the part maps to a column, with the ID as the last key. The
 * IDs come back in that order as a CmdbObjectIds. The query part is built from the first object's
 * class and the list of all the types seen, so these decide which sort columns are found.
 */
package com.melsaro.topaz.cmdb.server.dal.command.datamodel.impl;

import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalCommandSession;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.CmdbDalPreparedStatement;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.impl.CmdbDalResultSet;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.shared.dal.exception.CmdbDalValidationException;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.model.object.id.impl.CmdbObjectIdsFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.sort.CmdbSortCommand;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.sort.CmdbSortCommandAttributeOrder;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.List;

/**
 * Orders the IDs of the given stored objects by the sort command's attributes (of the first
 * object's class), then by ID.
 */
public class CmdbDalSortObjectsComplexCommand extends CmdbDalDataModelComplexCommand
{
	private ModelObjects _modelObjects;
	private CmdbSortCommand _sortCommand;

	public CmdbDalSortObjectsComplexCommand(ModelObjects modelObjects, CmdbSortCommand sortCommand, CmdbDalCommandSession commandSession)
	{
		super(commandSession);
		_modelObjects = modelObjects;
		_sortCommand = sortCommand;
	}

	protected void validateInput()
	{
		if (_modelObjects == null || _sortCommand == null)
		{
			throw new CmdbDalValidationException("Can't sort null objects or by null sort command");
		}
	}

	protected Object perform() throws Exception
	{
		CmdbObjectIds sortedIds = CmdbObjectIdsFactory.createIdsList();
		// Empty input returns the empty list without building SQL or touching the database.
		if (_modelObjects.size() == 0)
		{
			return sortedIds;
		}
		List ids = new ArrayList();
		List classNames = new ArrayList();
		for (ReadOnlyIterator iter = _modelObjects.getObjectsIterator(); iter.hasNext();)
		{
			ModelObject modelObject = (ModelObject) iter.next();
			ids.add(modelObject.getID());
			// classNames holds each type once, in first-seen order; e.g. types A, B, A give [A,
			// B], and A becomes the class the query part is built from.
			if (!classNames.contains(modelObject.getType()))
			{
				classNames.add(modelObject.getType());
			}
		}
		ElementQueryPart part = new ElementQueryPart("r", getCmdbClassByName((String) classNames.get(0)), classNames);
		SqlBindings bindings = new SqlBindings();
		StringBuffer where = new StringBuffer(" WHERE ");
		// The customer condition comes first and the ID condition second; both add their values to
		// the same bindings.
		appendCustomerCondition(where, "r", bindings);
		where.append(" AND ");
		appendIdsCondition(where, "r." + CMDB_ID_COLUMN_NAME, ids, bindings);
		StringBuffer orderBy = new StringBuffer(" ORDER BY ");
		for (ReadOnlyIterator iter = _sortCommand.getAttributeOrderIterator(); iter.hasNext();)
		{
			CmdbSortCommandAttributeOrder attributeOrder = (CmdbSortCommandAttributeOrder) iter.next();
			// An attribute with no column is skipped rather than failing, so sorting by a name the
			// part does not know leaves that key out.
			String column = part.getColumn(attributeOrder.getAttributeName());
			if (column != null)
			{
				// Each key ends with ", " so the ID key can be appended without checking whether
				// any attribute matched; e.g. one attribute gives "ORDER BY <its column>
				// <direction>, r.<id column>".
				orderBy.append(column).append(" ").append(attributeOrder.getOrderDirection().getSQLName()).append(", ");
			}
		}
		// Using the ID as the last key gives ties a fixed order and keeps the clause valid when no
		// attribute matched.
		orderBy.append("r.").append(CMDB_ID_COLUMN_NAME);

		StringBuffer sqlString = new StringBuffer("SELECT r.").append(CMDB_ID_COLUMN_NAME).append(" FROM ");
		sqlString.append(getTableNameByClassName(ROOT_CLASS_NAME)).append(" r").append(part.getJoins()).append(where).append(orderBy);

		CmdbDalResultSet resultSet = null;
		CmdbDalPreparedStatement preparedStatement = getConnection().prepareStatement4Select(sqlString.toString());
		try
		{
			bindings.bind(preparedStatement);
			resultSet = preparedStatement.executeQuery();
			while (resultSet.next())
			{
				// An ID with no stored row returns nothing, so unstored objects are absent from
				// the result.
				sortedIds.add(CmdbObjectID.Factory.restoreObjectID(resultSet.getBytes(1), false));
			}
		}
		finally
		{
			// The result set is null when binding or the query threw, so it is closed only if it
			// was opened.
			if (resultSet != null)
			{
				resultSet.close();
			}
			preparedStatement.close();
		}
		return sortedIds;
	}
}
