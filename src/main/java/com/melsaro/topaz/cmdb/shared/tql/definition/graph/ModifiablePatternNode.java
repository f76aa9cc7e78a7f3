/*
 * Mutable pattern node that exposes its links condition in modifiable form for editing and lets it
 * be replaced whole with setLinksCondition.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph;

import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ModifiableNodeLinksCondition;

/**
 * Modifiable form of a pattern node; its links condition is held in modifiable form.
 */
public interface ModifiablePatternNode extends PatternNode, ModifiablePatternElement
{
    public ModifiableNodeLinksCondition getModifiableLinksCondition();

    public void setLinksCondition(ModifiableNodeLinksCondition linksCondition);
}
