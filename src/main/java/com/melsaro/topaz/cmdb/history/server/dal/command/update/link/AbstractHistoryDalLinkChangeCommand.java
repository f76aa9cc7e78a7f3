/*
 * Supplies the link-specific pieces that AbstractHistoryDalAddChangeCommand needs to record
 * history changes for links. It holds a CmdbLinks collection, and a constructor given a single
 * link wraps it in a new collection. The base class iterates that collection through
 * getDatasIterator. For each data item it gets END1 and END2 by casting the item to CmdbLink, and
 * isObject reports false so the base treats the items as links.
 */
package com.melsaro.topaz.cmdb.history.server.dal.command.update.link;

import com.melsaro.topaz.cmdb.history.server.dal.command.update.AbstractHistoryDalAddChangeCommand;
import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalCommandSession;
import com.melsaro.topaz.cmdb.shared.model.changer.Changer;
import com.melsaro.topaz.cmdb.shared.model.data.CmdbData;
import com.melsaro.topaz.cmdb.shared.model.data.id.CmdbDataID;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.Date;

public abstract class AbstractHistoryDalLinkChangeCommand extends AbstractHistoryDalAddChangeCommand
{
	private CmdbLinks _links;

	public AbstractHistoryDalLinkChangeCommand(CmdbDalCommandSession commandSession, Changer changer, Date changeDate, CmdbLinks links)
	{
		super(commandSession, changer, changeDate);
		setLinks(links);
	}

	public AbstractHistoryDalLinkChangeCommand(CmdbDalCommandSession commandSession, Changer changer, Date changeDate, CmdbLink link)
	{
		super(commandSession, changer, changeDate);
		CmdbLinks links = CmdbLinkFactory.createLinks();
		links.add(link);
		setLinks(links);
	}

	protected CmdbLinks getLinks()
	{
		return _links;
	}

	private void setLinks(CmdbLinks links)
	{
		_links = links;
	}

	@Override
	protected CmdbDataID getEnd1(CmdbData data)
	{
		// Any data passed in must be a CmdbLink, or this cast throws ClassCastException.
		CmdbLink link = (CmdbLink)data;
		return link.getEnd1();
	}

	@Override
	protected CmdbDataID getEnd2(CmdbData data)
	{
		CmdbLink link = (CmdbLink)data;
		return link.getEnd2();
	}

	@Override
	protected boolean isObject()
	{
		return false;
	}

	@Override
	protected ReadOnlyIterator getDatasIterator()
	{
		return getLinks().getLinksIterator();
	}
}
