/*
 * Read-only pattern whose markup graph is stored by the base class and exposed by casting it to
 * PatternGraph. toModifiablePattern builds a modifiable copy in two steps: the constructor takes a
 * modifiable copy of the graph, then copyAttributesTo sets everything else. toReadOnly returns the
 * same instance. validate runs three checks in a fixed order and stops at the first
 * TqlValidationException.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.tql.definition.ModifiablePattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.MarkUpPatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.group.PatternGroupId;
import com.melsaro.topaz.cmdb.shared.tql.definition.group.impl.PatternGroupFactory;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlValidationException;

/**
 * Read-only pattern: it holds a read-only graph and offers no setters through its interface.
 */
class PatternImpl extends AbstractPatternImpl implements Pattern
{
    /**
     * The graph is held as given; the factory passes a read-only graph.
     */
    PatternImpl(String name, PatternGroupId group, MarkUpPatternGraph graph)
    {
        super(name, group, graph);
    }

    public PatternGraph getPatternGraph()
    {
        // The cast needs the stored graph to implement PatternGraph; a graph that does not makes
        // this throw ClassCastException.
        return (PatternGraph) getMPatternGraph();
    }

    public ModifiablePattern toModifiablePattern()
    {
        // Only the graph is converted, through toModifiableGraph; the name and group are handed
        // over as they are, and the remaining attributes follow in the next step.
        ModifiablePatternImpl pattern = new ModifiablePatternImpl(getName(), getGroupId(), getPatternGraph().toModifiableGraph());
        copyAttributesTo(pattern);
        return pattern;
    }

    public Pattern toReadOnly()
    {
        return this;
    }

    /**
     * The graph is checked first, then against the rules of the pattern's group, and last the
     * layout against the graph.
     */
    public void validate(CmdbClassModel classModel) throws TqlValidationException
    {
        PatternGraph graph = getPatternGraph();
        graph.validate(classModel);
        // The group's rules are looked up from the pattern's group id on every call, not held by
        // the pattern.
        graph.validateByGroup(classModel, PatternGroupFactory.getPatternGroup(getGroupId()));
        // This runs only when both graph checks passed, since any failure above throws before
        // reaching it.
        getLayout().validate(classModel, graph);
    }

    /**
     * Copies every attribute except the name, group and graph, which the target got when built.
     * The layout and user info objects are shared, not copied.
     */
    void copyAttributesTo(AbstractPatternImpl target)
    {
        target.setDisplayName(_displayName);
        target.setDescription(_description);
        target.setOwner(_owner);
        target.setDataSource(_dataSource);
        target.setState(_state);
        target.setDefaultLayout(_layout);
        target.setUserInfo(_userInfo);
        target.setPatternVersion(_version);
    }

    public String toString()
    {
        return "Pattern [" + getName() + "] group [" + getGroupId() + "] state [" + getState() + "] graph [" + getPatternGraph() + "]";
    }
}
