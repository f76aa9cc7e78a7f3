/*
 * Shared names for the history commands' SQL: the changes table, its fifteen columns, two indexes,
 * a sequence and two temporary tables. Subclasses concatenate these into their statements, so
 * renaming one here changes every statement that uses it. The constructor only hands the session
 * on to CmdbDalComplexCommand.
 */
package com.melsaro.topaz.cmdb.history.server.dal.command;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.history.shared.base.HistoryConstants;
import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalCommandSession;
import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalComplexCommand;

/**
 * Base of the commands on the history database. The history changes table holds a row per
 * recorded change: the change of an element (object or link) itself, or the new value of one of
 * its properties, valid from the change date until the end date of its next change.
 */
public abstract class AbstractHistoryDalCommand extends CmdbDalComplexCommand
{
	/**
	 * A single static logger, shared by every subclass.
	 */
	protected static Log _logger = LogFactory.getEasyLog(AbstractHistoryDalCommand.class);

	/**
	 * Taken from HistoryConstants, so other code that names the table agrees with these commands.
	 */
	protected static final String HISTORY_CHANGES_TABLE_NAME = HistoryConstants.DAL.HISTORY_CHANGES_TABLE_NAME;

	protected static final String HISTORY_CHANGES_CHANGE_ID_COLUMN_NAME = "CHANGE_ID";
	protected static final String HISTORY_CHANGES_CUSTOMER_ID_COLUMN_NAME = "CUSTOMER_ID";
	protected static final String HISTORY_CHANGES_CI_ID_COLUMN_NAME = "CI_ID";
	protected static final String HISTORY_CHANGES_CI_TYPE_COLUMN_NAME = "CI_TYPE";
	protected static final String HISTORY_CHANGES_IS_OBJECT_COLUMN_NAME = "IS_OBJECT";
	/**
	 * The END1 and END2 columns receive whatever getEnd1 and getEnd2 return, and are NULL when
	 * those return null.
	 */
	protected static final String HISTORY_CHANGES_END1_COLUMN_NAME = "END1_ID";
	protected static final String HISTORY_CHANGES_END2_COLUMN_NAME = "END2_ID";
	protected static final String HISTORY_CHANGES_EVENT_TYPE_COLUMN_NAME = "EVENT_TYPE";
	protected static final String HISTORY_CHANGES_CHANGE_DATE_COLUMN_NAME = "CHANGE_DATE";
	protected static final String HISTORY_CHANGES_CHANGER_TYPE_COLUMN_NAME = "CHANGER_TYPE";
	protected static final String HISTORY_CHANGES_CHANGER_INFO_COLUMN_NAME = "CHANGER_INFO";
	/**
	 * NULL on the row of the element's own change; set on every property value row.
	 */
	protected static final String HISTORY_CHANGES_ATTR_NAME_COLUMN_NAME = "ATTR_NAME";
	protected static final String HISTORY_CHANGES_ATTR_TYPE_COLUMN_NAME = "ATTR_TYPE";
	protected static final String HISTORY_CHANGES_ATTR_VALUE_COLUMN_NAME = "ATTR_VALUE";
	/**
	 * NULL while a value row is current; updateEndTime fills it in when the same property next
	 * changes, and inserts never set it.
	 */
	protected static final String HISTORY_CHANGES_END_DATE_COLUMN_NAME = "END_DATE";

	/** Longest property value kept in the changes table */
	protected static final int HISTORY_CHANGES_MAX_VALUE_SIZE = 4000;

	/**
	 * Covers customer, CI and change date, so its leading columns match the customer and CI
	 * condition of the end-date update.
	 */
	protected static final String HIST_EVENTS_OBJECT_ID_INDEX_NAME = "HIST_EVENTS_CI_IX";
	protected static final String HIST_EVENTS_END1_ID_INDEX_NAME = "HIST_EVENTS_END1_IX";

	/**
	 * Supplies CHANGE_ID values: one number is drawn per changed element and shared by all that
	 * element's rows.
	 */
	protected static final String HISTORY_CHANGE_ID_SEQUENCE_NAME = "histChangeIdSeq";

	/** Oracle temporary tables of the history queries */
	protected static final String IDS_TO_DATES_TEMP_TABLE_NAME = "HIST_TMP_ID_DATE";
	protected static final String IDS_TO_DATES_DATE_COLUMN_NAME = "T_DATE";
	protected static final String CHANGE_ID_TEMP_TABLE_NAME = "HIST_TMP_CHANGE_ID";

	protected AbstractHistoryDalCommand(CmdbDalCommandSession commandSession)
	{
		super(commandSession);
	}
}
