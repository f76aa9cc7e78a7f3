/*
 * Removes the given links by grouping their IDs by type, in first-seen order, and passing that map
 * to removeDatas of the base class, which runs the deletes. perform always returns null.
 */
package com.melsaro.topaz.cmdb.server.dal.command.datamodel.impl;

import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalCommandSession;
import com.melsaro.topaz.cmdb.shared.dal.exception.CmdbDalValidationException;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Removes links from the tables of their class and its ancestors.
 */
public class CmdbDalRemoveLinksComplexCommand extends CmdbDalRemoveDatasComplexCommand
{
	private CmdbLinks _cmdbLinks = null;

	public CmdbDalRemoveLinksComplexCommand(CmdbLinks cmdbLinks, CmdbDalCommandSession commandSession)
	{
		super(commandSession);
		setCmdbLinks(cmdbLinks);
	}

	protected void validateInput()
	{
		// An empty collection is rejected, not treated as nothing to do.
		if (getCmdbLinks() == null || getCmdbLinks().isEmpty())
		{
			throw new CmdbDalValidationException("Can't remove null or empty cmdb links");
		}
	}

	protected Object perform()
	{
		Map idsByType = new LinkedHashMap();
		for (ReadOnlyIterator iter = getCmdbLinks().getLinksIterator(); iter.hasNext();)
		{
			CmdbLink link = (CmdbLink) iter.next();
			// Links of the same type share one ID list, so the statements of each type are
			// prepared once.
			addToTypeList(idsByType, link.getType(), link.getID());
		}
		removeDatas(idsByType);
		return null;
	}

	/**
	 * Read by validateInput and perform; the field is written only through the private setter,
	 * from the constructor.
	 */
	protected CmdbLinks getCmdbLinks()
	{
		return _cmdbLinks;
	}

	private void setCmdbLinks(CmdbLinks cmdbLinks)
	{
		_cmdbLinks = cmdbLinks;
	}
}
