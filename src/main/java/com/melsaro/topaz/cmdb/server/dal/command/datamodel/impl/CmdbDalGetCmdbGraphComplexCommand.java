/*
 * Loads every stored object and link of the customer, with all their properties, into one
 * modifiable graph in two phases. The first query reads the ID and class of every element from the
 * root table, joined to the link table. A row with a link ID is kept as a link and a row without
 * one as an object, and the IDs are collected per class. The second phase calls readElements once
 * per class to fetch the properties. All objects are added to the graph before any link, and
 * classes come in the order they first appeared in the query result, because the maps are
 * LinkedHashMaps.
 */
package com.melsaro.topaz.cmdb.server.dal.command.datamodel.impl;

import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalCommandSession;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.CmdbDalPreparedStatement;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.impl.CmdbDalResultSet;
import com.melsaro.topaz.cmdb.shared.model.graph.ModifiableCMDBGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.impl.CmdbGraphFactory;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads every stored object and link of the customer with all their properties into a CMDB graph.
 */
public class CmdbDalGetCmdbGraphComplexCommand extends CmdbDalDataModelComplexCommand
{
	public CmdbDalGetCmdbGraphComplexCommand(CmdbDalCommandSession commandSession)
	{
		super(commandSession);
	}

	protected void validateInput()
	{
		// no input parameters to validate
	}

	protected Object perform() throws Exception
	{
		// Class name to the list of restored IDs of that class, filled by addToTypeList so that
		// each class is read with a single readElements call later.
		Map objectIdsByType = new LinkedHashMap();
		Map linkIdsByType = new LinkedHashMap();
		SqlBindings bindings = new SqlBindings();
		StringBuffer sqlString = new StringBuffer("SELECT r.").append(CMDB_ID_COLUMN_NAME).append(", r.").append(CLASS_COLUMN_NAME);
		sqlString.append(", l.").append(CMDB_ID_COLUMN_NAME).append(" FROM ").append(getTableNameByClassName(ROOT_CLASS_NAME)).append(" r");
		appendJoin(sqlString, LINK_CLASS_NAME, "l", "r", true);
		sqlString.append(" WHERE ");
		// The customer condition is the only filter, so every element of the customer comes back,
		// whatever its class.
		appendCustomerCondition(sqlString, "r", bindings);

		CmdbDalResultSet resultSet = null;
		CmdbDalPreparedStatement preparedStatement = getConnection().prepareStatement4Select(sqlString.toString());
		try
		{
			// Bindings are applied in the order appendCustomerCondition added them, so they must
			// be bound before the query runs.
			bindings.bind(preparedStatement);
			resultSet = preparedStatement.executeQuery();
			while (resultSet.next())
			{
				byte[] idAsBytes = resultSet.getBytes(1);
				String type = resultSet.getString(2);
				// The third column is the ID of the joined link row. It is null only when the root
				// row has no link row, and the code takes that to mean the element is an object.
				if (resultSet.getBytes(3) == null)
				{
					addToTypeList(objectIdsByType, type, CmdbObjectID.Factory.restoreObjectID(idAsBytes, false));
				}
				else
				{
					addToTypeList(linkIdsByType, type, CmdbLinkID.Factory.restoreLinkID(idAsBytes));
				}
			}
		}
		finally
		{
			// resultSet is still null when binding or executeQuery throws, so only the statement
			// needs closing in that case.
			if (resultSet != null)
			{
				resultSet.close();
			}
			preparedStatement.close();
		}

		ModifiableCMDBGraph graph = CmdbGraphFactory.createModifiableCMDBGraph();
		for (Iterator iter = objectIdsByType.entrySet().iterator(); iter.hasNext();)
		{
			Map.Entry entry = (Map.Entry) iter.next();
			String type = (String) entry.getKey();
			// A null key list asks selectAttributes for the class's attributes without narrowing
			// them to named keys, and the false flag and object restorer mark the IDs as object
			// IDs.
			Map rows = readElements(type, (List) entry.getValue(), selectAttributes(getCmdbClassByName(type), null), false, OBJECT_ID_RESTORER);
			for (Iterator rowsIter = rows.values().iterator(); rowsIter.hasNext();)
			{
				ElementRow row = (ElementRow) rowsIter.next();
				graph.addObject(CmdbObjectFactory.createObject((CmdbObjectID) row.getID(), type, row.getProperties()));
			}
		}
		for (Iterator iter = linkIdsByType.entrySet().iterator(); iter.hasNext();)
		{
			Map.Entry entry = (Map.Entry) iter.next();
			String type = (String) entry.getKey();
			// Link rows are read with the true flag and the link restorer; the ends that build
			// each link below come from these rows.
			Map rows = readElements(type, (List) entry.getValue(), selectAttributes(getCmdbClassByName(type), null), true, LINK_ID_RESTORER);
			for (Iterator rowsIter = rows.values().iterator(); rowsIter.hasNext();)
			{
				ElementRow row = (ElementRow) rowsIter.next();
				graph.addLink(CmdbLinkFactory.createLink((CmdbLinkID) row.getID(), row.getEnd1(),
						row.getEnd2(), type, row.getProperties()));
			}
		}
		return graph;
	}
}
