/*
 * Holds the delete loop shared by the remove commands. Subclasses group element IDs by type name
 * and call removeDatas. For each type, removeDatas runs the createDeleteSql statement for every
 * class that getCmdbClassAncestors returns, then the createDeleteAllListOfAttribsSql statement.
 * Each statement is prepared once and executed as one batch over all the IDs of that type.
 */
package com.melsaro.topaz.cmdb.server.dal.command.datamodel.impl;

import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalCommandSession;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.CmdbDalPreparedStatement;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.impl.CmdbDalConnection;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.dal.exception.CmdbDalException;
import com.melsaro.topaz.cmdb.shared.model.digest.impl.AbstractCMDBDigest;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Base of the remove commands: each element's row goes from the table of its class and of every
 * ancestor class (the leaf first, the root last), and its list values go too.
 */
abstract class CmdbDalRemoveDatasComplexCommand extends CmdbDalDataModelComplexCommand
{
	protected CmdbDalRemoveDatasComplexCommand(CmdbDalCommandSession commandSession)
	{
		super(commandSession);
	}

	/**
	 * @param elementsByType type name to the list of IDs (AbstractCMDBDigest) of its elements
	 */
	protected void removeDatas(Map elementsByType)
	{
		// One connection serves every statement of the call.
		CmdbDalConnection connection = getConnection();
		try
		{
			for (Iterator typesIter = elementsByType.entrySet().iterator(); typesIter.hasNext();)
			{
				Map.Entry entry = (Map.Entry) typesIter.next();
				List ids = (List) entry.getValue();
				// Each class in the list gets its own batched delete; e.g. a type with three
				// classes in its list issues three deletes plus the list-values delete.
				List cmdbClasses = getCmdbClassAncestors(getCmdbClassByName((String) entry.getKey()));
				for (int i = 0; i < cmdbClasses.size(); i++)
				{
					deleteRows(connection, createDeleteSql(((CmdbClass) cmdbClasses.get(i)).getName()), ids);
				}
				// The list-values delete runs once per type, after the class tables, with the same
				// IDs.
				deleteRows(connection, createDeleteAllListOfAttribsSql(), ids);
			}
		}
		catch (SQLException e)
		{
			// SQL errors are wrapped in the unchecked CmdbDalException with the whole map in the
			// message; batches already run in this call are not rolled back by this code.
			throw new CmdbDalException("Error removing elements [" + elementsByType + "], due to exception: " + e, e);
		}
	}

	private void deleteRows(CmdbDalConnection connection, String sql, List ids) throws SQLException
	{
		CmdbDalPreparedStatement preparedStatement = connection.prepareStatement4Update(sql);
		try
		{
			for (Iterator idsIter = ids.iterator(); idsIter.hasNext();)
			{
				// Parameter 1 is the ID's bytes; parameter 2, the customer ID, is set only when
				// class model update is off, so the delete SQL must have a second placeholder in
				// exactly that case.
				preparedStatement.setBytes(1, AbstractCMDBDigest.toBytes((AbstractCMDBDigest) idsIter.next()));
				if (!isUpdateClassModelEnabled())
				{
					preparedStatement.setInt(2, getCustomerID().getID());
				}
				preparedStatement.addBatch();
			}
			preparedStatement.executeBatch();
		}
		finally
		{
			// Closing in finally releases the statement even when the batch fails.
			preparedStatement.close();
		}
	}
}
