/*
 * Records history changes for added links under the ADD_LINK event type. It accepts either one
 * link or a collection. updateEndTime is overridden with an empty body, so the base class's
 * end-time update does nothing when links are added.
 */
package com.melsaro.topaz.cmdb.history.server.dal.command.update.link;

import com.melsaro.topaz.cmdb.history.client.change.base.ChangeConstants;
import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalCommandSession;
import com.melsaro.topaz.cmdb.shared.classmodel.type.CmdbType;
import com.melsaro.topaz.cmdb.shared.model.changer.Changer;
import com.melsaro.topaz.cmdb.shared.model.data.id.CmdbDataID;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;

import java.sql.SQLException;
import java.util.Date;

public class HistoryDalAddLinksChangeCommand extends AbstractHistoryDalLinkChangeCommand
{
	/**
	 * This field is static and set once from ChangeConstants, and getEventType returns it for
	 * every instance.
	 */
	private static String EVENT_TYPE = ChangeConstants.CHANGE_TYPES.ADD_LINK;

	public HistoryDalAddLinksChangeCommand(CmdbDalCommandSession commandSession, Changer changer, Date changeDate, CmdbLink link)
	{
		super(commandSession, changer, changeDate, link);
	}

	public HistoryDalAddLinksChangeCommand(CmdbDalCommandSession commandSession, Changer changer, Date changeDate, CmdbLinks links)
	{
		super(commandSession, changer, changeDate, links);
	}

	@Override
	protected String getEventType()
	{
		return EVENT_TYPE;
	}

	@Override
	protected void updateEndTime(Date changeDate, CmdbDataID dataID, CmdbType propType, String key, Long changeID) throws SQLException
	{
		//do nothing
	}
}
