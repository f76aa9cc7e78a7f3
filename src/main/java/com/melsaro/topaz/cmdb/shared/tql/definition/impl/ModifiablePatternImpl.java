/*
 * Adds to PatternImpl a view of its graph typed as modifiable, and a way back to a read-only
 * pattern. Its constructor and setGraph accept only modifiable graphs, and the cast in
 * getModifiableGraph relies on that.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.impl;

import com.melsaro.topaz.cmdb.shared.tql.definition.ModifiablePattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.group.PatternGroupId;

/**
 * Pattern whose attributes and graph can be changed. It holds a modifiable graph.
 */
class ModifiablePatternImpl extends PatternImpl implements ModifiablePattern
{
    ModifiablePatternImpl(String name, PatternGroupId group, ModifiablePatternGraph graph)
    {
        super(name, group, graph);
    }

    public ModifiablePatternGraph getModifiableGraph()
    {
        // The cast relies on the stored graph having been set as a ModifiablePatternGraph.
        return (ModifiablePatternGraph) getMPatternGraph();
    }

    public void setGraph(ModifiablePatternGraph graph)
    {
        super.setGraph(graph);
    }

    /**
     * Builds a read-only pattern over a read-only copy of the graph.
     */
    public Pattern toReadOnly()
    {
        // Only the name, the group and the read-only graph go through the constructor;
        // copyAttributesTo fills in the remaining attributes afterwards.
        PatternImpl pattern = new PatternImpl(getName(), getGroupId(), getPatternGraph().toReadOnly());
        copyAttributesTo(pattern);
        return pattern;
    }
}
