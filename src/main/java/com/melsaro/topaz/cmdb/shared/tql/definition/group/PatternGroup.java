/*
 * Named pattern groups, each defined by a name and six flags: circles allowed, separate graphs
 * allowed, not-required links allowed, subgraph allowed, calculated, and hidden. The constants are
 * single shared instances built by PatternGroupFactory.createGroup. Because the interface declares
 * setters, a setter call on a constant changes that group for every holder of the reference.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.group;

import com.melsaro.topaz.cmdb.shared.tql.definition.group.impl.PatternGroupFactory;

public interface PatternGroup {

    /**
     * Arguments follow createGroup's order: name, allowCircles, allowSeperateGraphs,
     * allowNotRequiredLinks, allowSubGraph, isCalculated, isHidden.
     */
    public static final PatternGroup PATTERN_GROUP_ALL = PatternGroupFactory.createGroup("ALL", true, true, true, true, true, false);
    
    public static final PatternGroup PATTERN_GROUP_COLLECTORS = PatternGroupFactory.createGroup("COLLECTORS", true, true, true, true, true, false);
    
    public static final PatternGroup PATTERN_GROUP_VIEW = PatternGroupFactory.createGroup("VIEW", true, true, true, true, true, false);
    
    public static final PatternGroup PATTERN_GROUP_TOPOLOGY = PatternGroupFactory.createGroup("TOPOLOGY", true, true, true, true, true, false);
    
    /**
     * Unlike ALL, this group rejects circles and separate graphs but still allows not-required
     * links and subgraphs.
     */
    public static final PatternGroup PATTERN_GROUP_REPORT = PatternGroupFactory.createGroup("REPORT", false, false, true, true, true, false);
    
    /**
     * Every allow flag is false here, and only isCalculated is true.
     */
    public static final PatternGroup PATTERN_GROUP_SERVERDATA = PatternGroupFactory.createGroup("SERVERDATA", false, false, false, false, true, false);
    
    public static final PatternGroup PATTERN_GROUP_PATHMANAGER = PatternGroupFactory.createGroup("PATHMANAGER", true, true, true, true, true, false);
    
    /**
     * This is the only constant with isHidden true and the only one with isCalculated false.
     */
    public static final PatternGroup PATTERN_GROUP_INTERNAL_ENRICHMENT = PatternGroupFactory.createGroup("INTERNAL_ENRICHMENT", true, false, true, true, false, true);
    
    /**
     * Only not-required links and calculation are enabled. PatternGroupFactory.getPatternGroup has
     * no branch that returns this constant.
     */
    public static final PatternGroup PATTERN_GROUP_CORRELATION = PatternGroupFactory.createGroup("CORRELATION", false, false, true, false, true, false);


    String getName();

    boolean allowCirceles();

    boolean allowSeprateGraphs();

    boolean allowNotRequiredLinks();

    boolean allowSubGraph();

    boolean isCalculated();

    boolean isHidden();

    /**
     * These setters change the instance in place, including the shared constants above.
     */
    void setAllowCirceles(boolean allow);

    void setAllowSeprateGraphs(boolean allow);

    void setAllowNotRequiredLinks(boolean allow);

    void setAllowSubGraph(boolean allow);

    void setHidden(boolean hidden);

    void setCalculated(boolean calculated);

}
