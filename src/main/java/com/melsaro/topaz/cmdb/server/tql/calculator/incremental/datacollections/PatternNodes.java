/*
 * A PatternElements collection typed to PatternNode with contains, add and remove; getPatternNodes
 * returns one.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.incremental.datacollections;

import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;

public interface PatternNodes extends PatternElements{

	public boolean contains(PatternNode node);
	
	public boolean remove(PatternNode node);
	
	public boolean add(PatternNode node);

}
