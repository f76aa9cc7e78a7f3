/*
 * Static entry points that build the package-private sort command and attribute order classes,
 * which callers outside this package can reach only through their interfaces.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.layout.sort.impl;

import com.melsaro.topaz.cmdb.shared.tql.definition.layout.sort.CmdbSortCommand;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.sort.CmdbSortCommandAttributeOrder;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.sort.CmdbSortCommandOrderDirection;

public class CmdbSortCommandFactory
{
	
	public static CmdbSortCommand create()
	{
		return new CmdbSortCommandImpl();
	}
	
	/**
	 * Passes the arguments to the constructor unchanged, so a null or empty name or a null
	 * direction raises IllegalArgumentException here.
	 */
	public static CmdbSortCommandAttributeOrder createAttributeOrder(String attributeName, CmdbSortCommandOrderDirection direction)
	{
		return new CmdbSortCommandAttributeOrderImpl(attributeName, direction);
	}

}
