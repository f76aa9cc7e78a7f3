/*
 * An ordered collection of pattern graphs reachable both by object and by index: add, contains,
 * remove and getGraphIndex take graphs, while get and remove(int) take positions; the two-node
 * calculator reads position zero.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.incremental.datacollections;

import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;

import java.util.Iterator;

public interface PatternGraphs {

	public void add(PatternGraph graph);
	
	public void addAll(PatternGraphs graphs);
	
	public void clear();
	
	public Iterator getPatternGraphIterator();
	
	public boolean contains(PatternGraph graph);
	
	boolean isEmpty();
	
	int size();
	
	boolean remove(PatternGraph graph);

	void removeAll(PatternGraphs graphs);
	
	public PatternGraph get(int index);
	
	public PatternGraph remove(int index);
	
	public int getGraphIndex(PatternGraph graph);
}
