/*
 * A raw HashSet of NodeLinkGroup values with a typed add, where duplicates are judged by the
 * groups' equals and hashCode.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.incremental.datacollections.impl;

import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.datacollections.NodeLinkGroup;
import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.datacollections.NodeLinkGroups;

import java.util.HashSet;

public class NodeLinkGroupsImpl extends HashSet implements NodeLinkGroups
{
	
	NodeLinkGroupsImpl()
	{
		
	}

	public boolean add(NodeLinkGroup group)
	{
		return super.add(group);
	}


}
