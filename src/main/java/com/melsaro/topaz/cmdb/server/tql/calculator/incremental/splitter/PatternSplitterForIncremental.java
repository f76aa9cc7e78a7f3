package com.melsaro.topaz.cmdb.server.tql.calculator.incremental.splitter;

import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.datacollections.PatternGraphs;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumbers;

/**
 * This is an implementation of a splitter, that splits the pattern and builds
 * structural link groups out of it. The purpose of this class is to split the
 * pattern into a set of pattern graphs (the pattern itself can be one of these
 * graphs) and for links that connect between different pattern graphs, these
 * links will be grouped such that we will be able to do a detailed analysis of
 * these links.
 *
 */
public interface PatternSplitterForIncremental {

    /**
     * Performs the split of the pattern; getPatternGraphs and getExteranlLinkNumbers return the
     * result of that split, so they are meaningful only after this call.
     */
    public abstract void splitPattern();

    /**
     * Get the split that was done by this splitter.
     *
     * @return
     */
    public abstract PatternGraphs getPatternGraphs();

    /**
     * Get the links numbers that connect different pattern graphs that are in a
     * single split.
     * @return
     */
    public abstract PatternElementNumbers getExteranlLinkNumbers();
}
