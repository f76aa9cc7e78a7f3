/*
 * Creates incremental pattern splitters by passing the given pattern graph and name to a new
 * PatternSplitterForIncrementalImpl, returned as the PatternSplitterForIncremental interface.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.incremental.splitter.impl;

import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.splitter.PatternSplitterForIncremental;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;

public class IncrementalSplitterFactory {

    /**
     * Builds a new splitter on every call, and the factory keeps nothing between calls.
     */
    public static PatternSplitterForIncremental createIncrementalSplitter(PatternGraph patternGraph, String patternName){
       return new PatternSplitterForIncrementalImpl(patternGraph, patternName);       
    }
    
}
