/*
 * Builds one SELECT over two aliases of the root table, "s" for the source and "d" for the
 * destination, each extended by the joins its element query part adds, and returns every matching
 * (source ID, destination ID) row as a CmdbObjectIDPair. perform builds the WHERE clause first and
 * collects every value to bind in one SqlBindings. It then writes the SELECT and FROM text,
 * prepares the statement, binds the values and reads the rows. validateInput guards the three
 * inputs that perform uses without null checks.
 */
package com.melsaro.topaz.cmdb.server.dal.command.datamodel.impl;

import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalCommandSession;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.CmdbDalPreparedStatement;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.impl.CmdbDalResultSet;
import com.melsaro.topaz.cmdb.server.model.util.pair.CmdbObjectIDPair;
import com.melsaro.topaz.cmdb.shared.dal.exception.CmdbDalValidationException;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ConditionOperator;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.LinkCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.JoinfPropertyCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkJoinfParameter;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the pairs of stored objects a join_f link joins: a source object satisfying the source
 * condition and a destination object satisfying the destination condition whose properties stand
 * in every relation the join_f parameter gives (end1 properties are the source's, end2 properties
 * the destination's). The link condition decides whether an object may be joined to itself.
 */
public class CmdbDalGetJoinObjectIDPairsComplexCommand extends CmdbDalDataModelComplexCommand
{
	private ElementCondition _sourceCondition;
	private ElementCondition _destinationCondition;
	private List _sourceIds;
	private List _destinationIds;
	private PatternLinkJoinfParameter _joinfParameter;
	/**
	 * Only its allowed-links type is read; a type other than the two self-link types adds no
	 * condition.
	 */
	private LinkCondition _linkCondition;

	/**
	 * @param sourceIds      when not null, only these source objects are looked at
	 * @param destinationIds when not null, only these destination objects are looked at
	 * @param linkCondition  may be null: all pairs are allowed
	 */
	public CmdbDalGetJoinObjectIDPairsComplexCommand(ElementCondition sourceCondition, ElementCondition destinationCondition, List sourceIds,
			List destinationIds, PatternLinkJoinfParameter joinfParameter, LinkCondition linkCondition, CmdbDalCommandSession commandSession)
	{
		super(commandSession);
		_sourceCondition = sourceCondition;
		_destinationCondition = destinationCondition;
		_sourceIds = sourceIds;
		_destinationIds = destinationIds;
		_joinfParameter = joinfParameter;
		_linkCondition = linkCondition;
	}

	protected void validateInput()
	{
		// The ID lists and the link condition are optional, so only these three inputs are
		// required.
		if (_sourceCondition == null || _destinationCondition == null || _joinfParameter == null)
		{
			throw new CmdbDalValidationException("Can't get join pairs: null source condition, destination condition or join_f parameter");
		}
	}

	protected Object perform() throws Exception
	{
		// The aliases given here must match the "s." and "d." prefixes written into the ID,
		// self-link and SELECT clauses below.
		ElementQueryPart sourcePart = createElementQueryPart("s", _sourceCondition, false);
		ElementQueryPart destinationPart = createElementQueryPart("d", _destinationCondition, false);
		// One SqlBindings collects the values of every condition appended below and is bound to
		// the statement once it is prepared.
		SqlBindings bindings = new SqlBindings();

		StringBuffer where = new StringBuffer(" WHERE ");
		sourcePart.appendConditions(where, _sourceCondition, bindings);
		where.append(" AND ");
		destinationPart.appendConditions(where, _destinationCondition, bindings);
		if (_sourceIds != null)
		{
			where.append(" AND ");
			appendIdsCondition(where, "s." + CMDB_ID_COLUMN_NAME, _sourceIds, bindings);
		}
		if (_destinationIds != null)
		{
			where.append(" AND ");
			appendIdsCondition(where, "d." + CMDB_ID_COLUMN_NAME, _destinationIds, bindings);
		}
		// Each join_f condition adds one column comparison, and all of them are ANDed, so a pair
		// must meet every one; e.g. name = name and ip NOT_EQUEL ip give "AND <s name column>=<d
		// name column> AND <s ip column><><d ip column>".
		for (ReadOnlyIterator iter = _joinfParameter.getIterator(); iter.hasNext();)
		{
			JoinfPropertyCondition joinfCondition = (JoinfPropertyCondition) iter.next();
			String sourceColumn = sourcePart.getColumn(joinfCondition.getEnd1PropertyName());
			String destinationColumn = destinationPart.getColumn(joinfCondition.getEnd2PropertyName());
			where.append(" AND ");
			// A property that a part cannot map to a column makes the whole WHERE false through
			// 1=0, so no pairs come back instead of the condition being dropped; any operator
			// other than NOT_EQUEL compares with equality.
			if (sourceColumn == null || destinationColumn == null)
			{
				where.append("1=0");
			}
			else
			{
				where.append(sourceColumn).append(ConditionOperator.NOT_EQUEL.equals(joinfCondition.getOperator()) ? "<>" : "=").append(destinationColumn);
			}
		}
		// With no link condition, or with any other allowed-links type, pairs whose two ends have
		// the same ID stay in the result.
		if (_linkCondition != null)
		{
			if (_linkCondition.getAllowedLinksType() == LinkCondition.DISCARD_SELF_LINKS)
			{
				where.append(" AND s.").append(CMDB_ID_COLUMN_NAME).append("<>d.").append(CMDB_ID_COLUMN_NAME);
			}
			else if (_linkCondition.getAllowedLinksType() == LinkCondition.ALLOW_SELF_LINKS_ONLY)
			{
				where.append(" AND s.").append(CMDB_ID_COLUMN_NAME).append("=d.").append(CMDB_ID_COLUMN_NAME);
			}
		}

		// Both aliases read the root class table, each joined to the tables its part needs; the
		// comma between them forms a cross product that the WHERE clause narrows to the matching
		// pairs.
		String rootTableName = getTableNameByClassName(ROOT_CLASS_NAME);
		StringBuffer sqlString = new StringBuffer("SELECT s.").append(CMDB_ID_COLUMN_NAME).append(", d.").append(CMDB_ID_COLUMN_NAME);
		sqlString.append(" FROM ").append(rootTableName).append(" s").append(sourcePart.getJoins());
		sqlString.append(", ").append(rootTableName).append(" d").append(destinationPart.getJoins()).append(where);

		List pairs = new ArrayList();
		CmdbDalResultSet resultSet = null;
		// The statement is prepared before the try, so the finally block runs only once there is a
		// statement to close.
		CmdbDalPreparedStatement preparedStatement = getConnection().prepareStatement4Select(sqlString.toString());
		try
		{
			bindings.bind(preparedStatement);
			resultSet = preparedStatement.executeQuery();
			while (resultSet.next())
			{
				// Column 1 is the source ID and column 2 the destination ID, in the order the
				// SELECT lists them.
				pairs.add(new CmdbObjectIDPair(CmdbObjectID.Factory.restoreObjectID(resultSet.getBytes(1), false),
						CmdbObjectID.Factory.restoreObjectID(resultSet.getBytes(2), false)));
			}
		}
		finally
		{
			// The result set stays null when binding or executeQuery threw, so it is closed only
			// if it was opened.
			if (resultSet != null)
			{
				resultSet.close();
			}
			preparedStatement.close();
		}
		// An empty list means that no pair matched.
		return pairs;
	}
}
