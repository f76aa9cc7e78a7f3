/*
 * Records history changes for removed links under the REMOVE_LINK event type, for either one link
 * or a collection. addPropertiesInfoToBatch is overridden to do nothing, so no property
 * information is added to the batch for a removed link.
 */
package com.melsaro.topaz.cmdb.history.server.dal.command.update.link;

import com.melsaro.topaz.cmdb.history.client.change.base.ChangeConstants;
import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalCommandSession;
import com.melsaro.topaz.cmdb.shared.model.changer.Changer;
import com.melsaro.topaz.cmdb.shared.model.data.id.CmdbDataID;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.sql.SQLException;
import java.util.Date;

public class HistoryDalRemoveLinksChangeCommand extends AbstractHistoryDalLinkChangeCommand
{
	/**
	 * This field is static and set from ChangeConstants, and getEventType returns it for every
	 * instance.
	 */
	private static String EVENT_TYPE = ChangeConstants.CHANGE_TYPES.REMOVE_LINK;

	public HistoryDalRemoveLinksChangeCommand(CmdbDalCommandSession commandSession, Changer changer, Date changeDate, CmdbLink link)
	{
		super(commandSession, changer, changeDate, link);
	}

	public HistoryDalRemoveLinksChangeCommand(CmdbDalCommandSession commandSession, Changer changer, Date changeDate, CmdbLinks links)
	{
		super(commandSession, changer, changeDate, links);
	}

	@Override
	protected void addPropertiesInfoToBatch(ReadOnlyIterator propIt, Long changeID, CmdbDataID dataID) throws SQLException
	{
		//do nothing
	}

	@Override
	protected String getEventType()
	{
		return EVENT_TYPE;
	}
}
