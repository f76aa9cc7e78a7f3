package com.melsaro.topaz.cmdb.shared.tql.definition.graph;

import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

/**
 * Used for modifying an existing graph or creating a new one.
 */
public interface ModifiablePatternGraph extends PatternGraph, MarkUpPatternGraph {

    /**
     * adds a node to this graph.
     */
    public void addNode(PatternNode patternNode);

    /**
     * adds a link to this graph.
     */
    public void addLink(PatternLink patternLink);

    /**
     * removes a node from this graph.
     */
    public void removeNode(PatternElementNumber nodeNumber);

    /**
     * removes a link from this graph.
     */
    public void removeLink(PatternElementNumber linkNumber);

    /**
     * returns a modifiable node by its number.
     */
    public ModifiablePatternNode getModifiableNode(PatternElementNumber nodeNumber);

    /**
     * returns a modifiable link by its number.
     */
    public ModifiablePatternLink getModifiableLink(PatternElementNumber linkNumber);

    /**
     * returns a modifiable element (node or link) by its number
     */
    public ModifiablePatternElement getModifiableDefinitionElement(PatternElementNumber nodeNumber);

    /**
     * replace a node (with the same nodeNumber  in the graph)
     */
    public void replaceNode(PatternNode pathsModifiableNode);

    /**
     * replace a link (with the same linkNumber  in the graph)
     */
    public void replaceLink(PatternLink pathsModifiableLink);
}
