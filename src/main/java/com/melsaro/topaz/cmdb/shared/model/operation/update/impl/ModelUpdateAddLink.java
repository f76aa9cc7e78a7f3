/*
 * Single-link add operation: it uses the single-link constructors of ModelUpdateAddLinks, defaults
 * to EMPTY_CHANGER, and only renames the operation.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl;

import com.melsaro.topaz.cmdb.shared.model.changer.Changer;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;

public class ModelUpdateAddLink extends ModelUpdateAddLinks
{
	public ModelUpdateAddLink(CmdbLink cmdbLink)
	{
		this(cmdbLink, Changer.EMPTY_CHANGER);
	}

	public ModelUpdateAddLink(CmdbLink cmdbLink, Changer changer)
	{
		super(cmdbLink, changer);
	}

	public String getOperationName()
	{
		return "Model Update: Add Link";
	}
}
