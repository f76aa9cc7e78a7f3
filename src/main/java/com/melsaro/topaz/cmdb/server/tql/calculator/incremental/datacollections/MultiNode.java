/*
 * Groups pattern nodes with their node link groups; unifyMultiNodes merges another multi-node
 * given pattern links and returns nothing.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.incremental.datacollections;

import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;

import java.util.Iterator;

public interface MultiNode {
	
	public boolean containsNode(PatternNode patternNode);
	
	public void unifyMultiNodes(MultiNode multiNode, PatternLinks patternLinks);
	
	public Iterator getNodeLinkGroupsIterator();
	
	public PatternNodes getPatternNodes();
	
	public NodeLinkGroups getLinkGroups();

}
