/*
 * Answers end-number lookups for pattern links by asking the PatternGraph supplied at construction
 * for the link and reading its end1 or end2 number. The graph reference is fixed once set, and the
 * class keeps no other state.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl;

import com.melsaro.topaz.cmdb.shared.tql.definition.graph.LinksDictionary;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

class LinksDictionaryPatternGraphImpl implements LinksDictionary
    {
    private PatternGraph _patternGraph;

    LinksDictionaryPatternGraphImpl(PatternGraph patternGraph)
        {
        setPatternGraph(patternGraph);
        }

    public PatternElementNumber getEnd1NumberOfLink(PatternElementNumber linkNumber)
        {
        return getPatternGraph().getLink(linkNumber).getEnd1Number();
        }

    public PatternElementNumber getEnd2NumberOfLink(PatternElementNumber linkNumber)
        {
        return getPatternGraph().getLink(linkNumber).getEnd2Number();
        }

    private PatternGraph getPatternGraph()
        {
        return _patternGraph;
        }

    private void setPatternGraph(PatternGraph patternGraph)
        {
        // Rejecting null up front is what lets both lookups call getPatternGraph() without
        // checking it for null.
        if (patternGraph == null)
            throw new IllegalArgumentException("patternGraph was null");
        _patternGraph = patternGraph;
        }

    }
