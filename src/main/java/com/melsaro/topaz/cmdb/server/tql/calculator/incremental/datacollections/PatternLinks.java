/*
 * A PatternElements collection typed to PatternLink with contains, add and remove; unifyMultiNodes
 * takes one.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.incremental.datacollections;

import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;

public interface PatternLinks extends PatternElements{

	public boolean contains(PatternLink link);
	
	public boolean remove(PatternLink link);
	
	public boolean add(PatternLink link);
}
