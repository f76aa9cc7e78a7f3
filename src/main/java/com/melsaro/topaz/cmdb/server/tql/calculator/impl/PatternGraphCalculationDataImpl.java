/*
 * Holds one pattern graph to calculate, together with the results of base graphs that were
 * calculated before it, keyed by base graph. The sorter fills it with each preliminary graph's
 * result before handing it out. Each base graph can be registered only once.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.impl;

import com.melsaro.topaz.cmdb.server.tql.calculator.PatternGraphCalculationData;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

import java.util.HashMap;
import java.util.Map;

class PatternGraphCalculationDataImpl implements PatternGraphCalculationData{
	
	private PatternGraph _graphToCalculate;
	/**
	 * Maps each base PatternGraph to a TqlResult array; single results are wrapped so that every
	 * value has the same type.
	 */
	private Map _baseCalculations;
	
	PatternGraphCalculationDataImpl(PatternGraph graphToCalculate){
		setGraphToCalculate(graphToCalculate);
		setBaseCalculations(new HashMap());
	}
	
	public void addBaseGraphResultPair(PatternGraph graph, TqlResult result){
		// A second registration of an equal graph, by the graph's equals and hashCode, throws
		// instead of replacing the stored result.
		if(getBaseCalculations().containsKey(graph)){
			throw new IllegalStateException("Graph received already in Map");
		}
		TqlResult[] results = new TqlResult[1];
		results[0] = result;
		getBaseCalculations().put(graph, results);
	}
	
	public void addBaseGraphResultPair(PatternGraph graph, TqlResult[] r){
		if(getBaseCalculations().containsKey(graph)){
			throw new IllegalStateException("Graph received already in Map");
		}
		getBaseCalculations().put(graph, r);
	}
	
	//setters
	
	private void setGraphToCalculate(PatternGraph graphToCalculate){
		if(graphToCalculate == null){
			throw new IllegalArgumentException("Received null");
		}
		this._graphToCalculate = graphToCalculate;
	}

	private void setBaseCalculations(Map baseCalculations){
		if(baseCalculations == null){
			throw new IllegalArgumentException("Received null");
		}
		this._baseCalculations = baseCalculations;
	}
	
	//getters

	public PatternGraph getGraphToCalculate() {
		return _graphToCalculate;
	}

	/**
	 * Returns the live map, so changes made by callers are seen by this object.
	 */
	public Map getBaseCalculations() {
		return _baseCalculations;
	}

}
