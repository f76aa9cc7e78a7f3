/*
 * Add-links operation that keeps the add-or-ignore links behaviour it extends and adds only
 * constructors and an operation name. Constructors take a link set or a single link, with
 * EMPTY_CHANGER used when no changer is given.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl;

import com.melsaro.topaz.cmdb.shared.model.changer.Changer;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.add.ModelUpdateAddOrIgnoreLinks;

public class ModelUpdateAddLinks extends ModelUpdateAddOrIgnoreLinks
{
	public ModelUpdateAddLinks(CmdbLinks links)
	{
		this(links, Changer.EMPTY_CHANGER);
	}

	/**
	 * Single-link constructors are protected, for subclasses such as ModelUpdateAddLink.
	 */
	protected ModelUpdateAddLinks(CmdbLink link)
	{
		this(link, Changer.EMPTY_CHANGER);
	}

	public ModelUpdateAddLinks(CmdbLinks links, Changer changer)
	{
		super(links, changer);
	}

	protected ModelUpdateAddLinks(CmdbLink link, Changer changer)
	{
		super(link, changer);
	}

	public String getOperationName()
	{
		return "Model Update: Add link (delegator to ModelUpdateAddOrIgnoreLinks)";
	}
}
