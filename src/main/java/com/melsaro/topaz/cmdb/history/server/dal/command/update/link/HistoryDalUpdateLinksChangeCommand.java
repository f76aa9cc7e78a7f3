/*
 * Represents link updates with the UPDATE_LINK event type, for either one link or a collection.
 * shouldSaveChange always returns false, so whatever the base class gates on that check is
 * reported as not wanted for link updates.
 */
package com.melsaro.topaz.cmdb.history.server.dal.command.update.link;

import com.melsaro.topaz.cmdb.history.client.change.base.ChangeConstants;
import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalCommandSession;
import com.melsaro.topaz.cmdb.shared.model.changer.Changer;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;

import java.util.Date;

public class HistoryDalUpdateLinksChangeCommand extends AbstractHistoryDalLinkChangeCommand
{
	/**
	 * This field is static and set from ChangeConstants, and getEventType returns it for every
	 * instance.
	 */
	private static String EVENT_TYPE = ChangeConstants.CHANGE_TYPES.UPDATE_LINK;

	public HistoryDalUpdateLinksChangeCommand(CmdbDalCommandSession commandSession, Changer changer, Date changeDate, CmdbLink link)
	{
		super(commandSession, changer, changeDate, link);
	}

	public HistoryDalUpdateLinksChangeCommand(CmdbDalCommandSession commandSession, Changer changer, Date changeDate, CmdbLinks links)
	{
		super(commandSession, changer, changeDate, links);
	}

	@Override
	protected String getEventType()
	{
		return EVENT_TYPE;
	}

	@Override
	protected boolean shouldSaveChange()
	{
		return false;
	}
}
