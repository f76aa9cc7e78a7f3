/*
 * Template for recording one kind of change. Subclasses supply the changed elements, the event
 * type, the object flag and the link ends, and perform turns them into rows. For each element it
 * draws one sequence number, may batch a row for the element with null property columns, then, for
 * every property, closes the open value row with an immediate UPDATE and batches an INSERT of the
 * new value. All the INSERTs are sent in one executeBatch at the end, after every UPDATE has
 * already run. _currentData and _insertStatement are shared with addRowToBatch and are set only
 * while perform runs.
 */
package com.melsaro.topaz.cmdb.history.server.dal.command.update;

import com.melsaro.topaz.cmdb.history.server.dal.command.AbstractHistoryDalCommand;
import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalCommandSession;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.CmdbDalPreparedStatement;
import com.melsaro.topaz.cmdb.shared.classmodel.type.CmdbType;
import com.melsaro.topaz.cmdb.shared.dal.exception.CmdbDalValidationException;
import com.melsaro.topaz.cmdb.shared.model.changer.Changer;
import com.melsaro.topaz.cmdb.shared.model.data.CmdbData;
import com.melsaro.topaz.cmdb.shared.model.data.id.CmdbDataID;
import com.melsaro.topaz.cmdb.shared.model.digest.impl.AbstractCMDBDigest;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.sql.SQLException;
import java.util.Date;

/**
 * Records a change of elements in the history changes table. Each element gets a change ID of its
 * own; when the change is to be saved it gets a row of the change itself, and each of its
 * properties gets a row of its new value (whose previous value row ends at the change date).
 */
public abstract class AbstractHistoryDalAddChangeCommand extends AbstractHistoryDalCommand
{
	/**
	 * Set once by the constructor; validateInput rejects the command when either value is null.
	 */
	private Changer _changer;
	private Date _changeDate;

	/**
	 * The element whose rows are being batched. addRowToBatch reads its ID, type and ends from
	 * here, so it must be set before each call.
	 */
	private CmdbData _currentData;
	private CmdbDalPreparedStatement _insertStatement;

	protected AbstractHistoryDalAddChangeCommand(CmdbDalCommandSession commandSession, Changer changer, Date changeDate)
	{
		super(commandSession);
		_changer = changer;
		_changeDate = changeDate;
	}

	protected void validateInput()
	{
		// Both values go into every inserted row and the date also ends earlier values, so neither
		// may be missing.
		if (getChanger() == null || getChangeDate() == null)
		{
			throw new CmdbDalValidationException("Can't record history change without changer or change date");
		}
	}

	protected Object perform() throws Exception
	{
		// One prepared INSERT is reused for every row; its parameters are set per row, and each
		// row is added to the batch.
		_insertStatement = getConnection().prepareStatement4Update(createInsertSql());
		try
		{
			// With an empty iterator nothing is executed, and the statement is still closed in
			// finally.
			boolean hasRows = false;
			for (ReadOnlyIterator iter = getDatasIterator(); iter.hasNext();)
			{
				_currentData = (CmdbData) iter.next();
				// Drawn before shouldSaveChange is asked, so a number is used even when no element
				// row is written.
				Long changeID = generateSequenceID(HISTORY_CHANGE_ID_SEQUENCE_NAME);
				if (shouldSaveChange())
				{
					addRowToBatch(changeID, null, null, null);
				}
				// Runs whether or not the element row was written; hasRows counts elements, not
				// rows.
				addPropertiesInfoToBatch(_currentData.getPropertiesIterator(), changeID, _currentData.getDataID());
				hasRows = true;
			}
			if (hasRows)
			{
				_insertStatement.executeBatch();
			}
		}
		finally
		{
			// Runs on success and on failure; clearing the fields leaves no statement or element
			// behind from this run.
			_insertStatement.close();
			_insertStatement = null;
			_currentData = null;
		}
		return null;
	}

	/**
	 * Ends the previous value of every property at the change date and adds a row of its new
	 * value.
	 */
	protected void addPropertiesInfoToBatch(ReadOnlyIterator propertiesIterator, Long changeID, CmdbDataID dataID) throws SQLException
	{
		while (propertiesIterator.hasNext())
		{
			CmdbProperty property = (CmdbProperty) propertiesIterator.next();
			// The UPDATE runs at once, while this property's INSERT waits in the batch; its
			// CHANGE_ID condition leaves rows carrying this change's number untouched.
			updateEndTime(getChangeDate(), dataID, property.getType(), property.getKey(), changeID);
			// An empty value is stored as NULL; any other value is turned into a string by its
			// property type.
			String value = property.isValueEmpty() ? null : property.getType().stringValue(property.getValue());
			// Values longer than the ATTR_VALUE column are cut to their first 4000 characters: a
			// 4500-character value loses its last 500. Null values pass through unchanged.
			if (value != null && value.length() > HISTORY_CHANGES_MAX_VALUE_SIZE)
			{
				value = value.substring(0, HISTORY_CHANGES_MAX_VALUE_SIZE);
			}
			addRowToBatch(changeID, property.getKey(), property.getType().getName(), value);
		}
	}

	/**
	 * Ends, at the change date, the value row of the element's property that is still open.
	 */
	protected void updateEndTime(Date changeDate, CmdbDataID dataID, CmdbType propType, String key, Long changeID) throws SQLException
	{
		// Matches on customer, element ID and property name; END_DATE IS NULL picks the value row
		// that is still open.
		StringBuffer sqlString = new StringBuffer("UPDATE ").append(HISTORY_CHANGES_TABLE_NAME);
		sqlString.append(" SET ").append(HISTORY_CHANGES_END_DATE_COLUMN_NAME).append("=? WHERE ");
		sqlString.append(HISTORY_CHANGES_CUSTOMER_ID_COLUMN_NAME).append("=? AND ");
		sqlString.append(HISTORY_CHANGES_CI_ID_COLUMN_NAME).append("=? AND ");
		sqlString.append(HISTORY_CHANGES_ATTR_NAME_COLUMN_NAME).append("=? AND ");
		sqlString.append(HISTORY_CHANGES_END_DATE_COLUMN_NAME).append(" IS NULL AND ");
		sqlString.append(HISTORY_CHANGES_CHANGE_ID_COLUMN_NAME).append("<>?");
		CmdbDalPreparedStatement preparedStatement = getConnection().prepareStatement4Update(sqlString.toString());
		try
		{
			// The change date becomes the end date, so the old value's validity stops exactly
			// where the new one starts.
			preparedStatement.setDate(1, changeDate);
			preparedStatement.setInt(2, getCustomerID().getID());
			// The element ID is written as digest bytes, the same way addRowToBatch writes CI_ID,
			// so this condition finds rows inserted earlier.
			preparedStatement.setBytes(3, AbstractCMDBDigest.toBytes((AbstractCMDBDigest) dataID));
			preparedStatement.setString(4, key);
			preparedStatement.setLong(5, changeID);
			preparedStatement.executeUpdate();
		}
		finally
		{
			// A statement is prepared and closed for every property of every element.
			preparedStatement.close();
		}
	}

	/**
	 * The parameter order must match the column order of createInsertSql: 14 placeholders, with
	 * index running from 1 to 14.
	 */
	private void addRowToBatch(Long changeID, String attributeName, String attributeType, String value) throws SQLException
	{
		CmdbData data = _currentData;
		// The ends are asked of the subclass for every row; a null end is written as NULL.
		CmdbDataID end1 = getEnd1(data);
		CmdbDataID end2 = getEnd2(data);
		int index = 1;
		_insertStatement.setLong(index++, changeID);
		_insertStatement.setInt(index++, getCustomerID().getID());
		_insertStatement.setBytes(index++, AbstractCMDBDigest.toBytes((AbstractCMDBDigest) data.getDataID()));
		_insertStatement.setString(index++, data.getType());
		_insertStatement.setBoolean(index++, isObject());
		_insertStatement.setBytes(index++, end1 == null ? null : AbstractCMDBDigest.toBytes((AbstractCMDBDigest) end1));
		_insertStatement.setBytes(index++, end2 == null ? null : AbstractCMDBDigest.toBytes((AbstractCMDBDigest) end2));
		_insertStatement.setString(index++, getEventType());
		_insertStatement.setDate(index++, getChangeDate());
		// The changer type is stored in its String.valueOf form.
		_insertStatement.setString(index++, String.valueOf(getChanger().getChangerType()));
		_insertStatement.setString(index++, getChanger().getChangerInfo());
		// The element's own row passes null for these last three values.
		_insertStatement.setString(index++, attributeName);
		_insertStatement.setString(index++, attributeType);
		_insertStatement.setString(index++, value);
		_insertStatement.addBatch();
	}

	/**
	 * Lists 14 columns, every column except END_DATE, so END_DATE is NULL on every new row.
	 */
	private String createInsertSql()
	{
		StringBuffer sqlString = new StringBuffer("INSERT INTO ").append(HISTORY_CHANGES_TABLE_NAME).append(" (");
		sqlString.append(HISTORY_CHANGES_CHANGE_ID_COLUMN_NAME).append(", ").append(HISTORY_CHANGES_CUSTOMER_ID_COLUMN_NAME).append(", ");
		sqlString.append(HISTORY_CHANGES_CI_ID_COLUMN_NAME).append(", ").append(HISTORY_CHANGES_CI_TYPE_COLUMN_NAME).append(", ");
		sqlString.append(HISTORY_CHANGES_IS_OBJECT_COLUMN_NAME).append(", ").append(HISTORY_CHANGES_END1_COLUMN_NAME).append(", ");
		sqlString.append(HISTORY_CHANGES_END2_COLUMN_NAME).append(", ").append(HISTORY_CHANGES_EVENT_TYPE_COLUMN_NAME).append(", ");
		sqlString.append(HISTORY_CHANGES_CHANGE_DATE_COLUMN_NAME).append(", ").append(HISTORY_CHANGES_CHANGER_TYPE_COLUMN_NAME).append(", ");
		sqlString.append(HISTORY_CHANGES_CHANGER_INFO_COLUMN_NAME).append(", ").append(HISTORY_CHANGES_ATTR_NAME_COLUMN_NAME).append(", ");
		sqlString.append(HISTORY_CHANGES_ATTR_TYPE_COLUMN_NAME).append(", ").append(HISTORY_CHANGES_ATTR_VALUE_COLUMN_NAME);
		sqlString.append(") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
		return sqlString.toString();
	}

	/**
	 * True to record a row of the change of the element itself besides its properties' rows.
	 */
	protected boolean shouldSaveChange()
	{
		// Defaults to true; an override returning false leaves only the property rows.
		return true;
	}

	protected abstract String getEventType();

	protected abstract boolean isObject();

	/**
	 * @return iterator of the changed CmdbData
	 */
	protected abstract ReadOnlyIterator getDatasIterator();

	/**
	 * Both ends may return null, for example for elements that have no ends; the row then stores
	 * NULL.
	 */
	protected abstract CmdbDataID getEnd1(CmdbData data);

	protected abstract CmdbDataID getEnd2(CmdbData data);

	protected Changer getChanger()
	{
		return _changer;
	}

	/**
	 * The same date stamps every inserted row and closes every previous value row, so all of one
	 * command's rows share one time.
	 */
	protected Date getChangeDate()
	{
		return _changeDate;
	}
}
