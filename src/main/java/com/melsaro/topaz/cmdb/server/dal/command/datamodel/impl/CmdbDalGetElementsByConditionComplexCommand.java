/*
 * Finds stored objects or links that satisfy an element condition and returns them as a list of
 * ElementRow. A single SELECT starts from the root table under alias r. For links it also joins
 * the link table as l and the root table twice more, as e1 and e2, to get each end's class. An
 * ElementQueryPart made from the condition supplies the condition text, extra joins and the
 * columns for sort attributes. The statement is assembled from four buffers: select list, joins,
 * WHERE clause and ORDER BY clause. The column positions read from the result depend on the order
 * of the select list.
 */
package com.melsaro.topaz.cmdb.server.dal.command.datamodel.impl;

import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalCommandSession;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.CmdbDalPreparedStatement;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.impl.CmdbDalResultSet;
import com.melsaro.topaz.cmdb.shared.dal.exception.CmdbDalValidationException;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.LinkCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.sort.CmdbSortCommand;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.sort.CmdbSortCommandAttributeOrder;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the stored objects (or links) that satisfy an element condition: its classes, its
 * properties condition and, for links, which self links it allows. The result is a list of
 * ElementRow holding the ID and class of each element, and the ends and their classes for links.
 */
public class CmdbDalGetElementsByConditionComplexCommand extends CmdbDalDataModelComplexCommand
{
	/**
	 * Must be non-null with a non-null class condition; validateInput checks this before perform
	 * runs.
	 */
	private ElementCondition _condition;
	private boolean _isLink;
	private List _ids;
	private CmdbSortCommand _sortCommand;

	/**
	 * @param ids         when not null, only these elements (AbstractCMDBDigest IDs) are looked at
	 * @param sortCommand when not null, the order of the result
	 */
	public CmdbDalGetElementsByConditionComplexCommand(ElementCondition condition, boolean isLink, List ids, CmdbSortCommand sortCommand,
			CmdbDalCommandSession commandSession)
	{
		super(commandSession);
		_condition = condition;
		_isLink = isLink;
		_ids = ids;
		_sortCommand = sortCommand;
	}

	protected void validateInput()
	{
		if (_condition == null || _condition.getClassCondition() == null)
		{
			throw new CmdbDalValidationException("Can't get elements by null condition or null class condition");
		}
	}

	protected Object perform() throws Exception
	{
		// The part is built before any SQL text, because its conditions, joins and sort columns
		// all feed into the statement.
		ElementQueryPart part = createElementQueryPart("r", _condition, _isLink);
		SqlBindings bindings = new SqlBindings();

		StringBuffer where = new StringBuffer(" WHERE ");
		part.appendConditions(where, _condition, bindings);
		// A null list means no ID restriction at all, not an empty result.
		if (_ids != null)
		{
			where.append(" AND ");
			appendIdsCondition(where, "r." + CMDB_ID_COLUMN_NAME, _ids, bindings);
		}
		// The self-link clauses refer to alias l, which is joined only for links, so both checks
		// are needed. DISCARD_SELF_LINKS keeps links whose two ends differ, ALLOW_SELF_LINKS_ONLY
		// keeps only links from an object to itself, and any other value adds nothing.
		if (_isLink && _condition instanceof LinkCondition)
		{
			int allowedLinksType = ((LinkCondition) _condition).getAllowedLinksType();
			if (allowedLinksType == LinkCondition.DISCARD_SELF_LINKS)
			{
				where.append(" AND l.").append(END1_ID_COLUMN_NAME).append("<>l.").append(END2_ID_COLUMN_NAME);
			}
			else if (allowedLinksType == LinkCondition.ALLOW_SELF_LINKS_ONLY)
			{
				where.append(" AND l.").append(END1_ID_COLUMN_NAME).append("=l.").append(END2_ID_COLUMN_NAME);
			}
		}
		// Each sort attribute that the part maps to a column adds "column direction, ", and
		// attributes without a column are skipped. The element ID always closes the clause, so the
		// trailing comma is always followed by a column and ties keep a fixed order. For example,
		// a sort on name mapped to column c with direction ASC gives " ORDER BY c ASC, r.<id
		// column>".
		StringBuffer orderBy = new StringBuffer(" ORDER BY ");
		if (_sortCommand != null)
		{
			for (ReadOnlyIterator iter = _sortCommand.getAttributeOrderIterator(); iter.hasNext();)
			{
				CmdbSortCommandAttributeOrder attributeOrder = (CmdbSortCommandAttributeOrder) iter.next();
				String column = part.getColumn(attributeOrder.getAttributeName());
				if (column != null)
				{
					orderBy.append(column).append(" ").append(attributeOrder.getOrderDirection().getSQLName()).append(", ");
				}
			}
		}
		orderBy.append("r.").append(CMDB_ID_COLUMN_NAME);

		// The positions 1 to 6 read in the loop below follow this order: ID, class, end1 ID, end1
		// class, end2 ID, end2 class.
		StringBuffer sqlString = new StringBuffer("SELECT r.").append(CMDB_ID_COLUMN_NAME).append(", r.").append(CLASS_COLUMN_NAME);
		if (_isLink)
		{
			sqlString.append(", l.").append(END1_ID_COLUMN_NAME).append(", e1.").append(CLASS_COLUMN_NAME);
			sqlString.append(", l.").append(END2_ID_COLUMN_NAME).append(", e2.").append(CLASS_COLUMN_NAME);
		}
		sqlString.append(" FROM ").append(getTableNameByClassName(ROOT_CLASS_NAME)).append(" r");
		if (_isLink)
		{
			appendJoin(sqlString, LINK_CLASS_NAME, "l", "r", false);
			appendEndJoin(sqlString, "e1", END1_ID_COLUMN_NAME);
			appendEndJoin(sqlString, "e2", END2_ID_COLUMN_NAME);
		}
		sqlString.append(part.getJoins()).append(where).append(orderBy);

		List elements = new ArrayList();
		CmdbDalResultSet resultSet = null;
		CmdbDalPreparedStatement preparedStatement = getConnection().prepareStatement4Select(sqlString.toString());
		try
		{
			bindings.bind(preparedStatement);
			resultSet = preparedStatement.executeQuery();
			while (resultSet.next())
			{
				ElementRow row = new ElementRow();
				// The restorer is chosen by the isLink flag, so IDs of links and objects are
				// restored by different restorers.
				row.setID((_isLink ? LINK_ID_RESTORER : OBJECT_ID_RESTORER).restore(resultSet.getBytes(1)));
				row.setType(resultSet.getString(2));
				if (_isLink)
				{
					row.setEnd1((CmdbObjectID) OBJECT_ID_RESTORER.restore(resultSet.getBytes(3)));
					row.setEnd1Type(resultSet.getString(4));
					row.setEnd2((CmdbObjectID) OBJECT_ID_RESTORER.restore(resultSet.getBytes(5)));
					row.setEnd2Type(resultSet.getString(6));
				}
				elements.add(row);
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
		return elements;
	}

	/**
	 * Joins another copy of the root table under the given alias, matching its ID to the link's
	 * end column. When updating the class model is not enabled, the join also requires the end and
	 * the link to share a customer ID.
	 */
	private void appendEndJoin(StringBuffer sqlString, String alias, String endColumn)
	{
		sqlString.append(" JOIN ").append(getTableNameByClassName(ROOT_CLASS_NAME)).append(" ").append(alias).append(" ON ").append(alias).append(".");
		sqlString.append(CMDB_ID_COLUMN_NAME).append("=l.").append(endColumn);
		if (!isUpdateClassModelEnabled())
		{
			sqlString.append(" AND ").append(alias).append(".").append(CUSTOMER_ID_COLUMN_NAME).append("=l.").append(CUSTOMER_ID_COLUMN_NAME);
		}
	}
}
