/*
 * Mutable extension of the PatternElement contract with three setters, for the element condition,
 * the name and the visibility flag.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph;

import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;

/**
 * Pattern element whose condition, name and visibility can be changed.
 */
public interface ModifiablePatternElement extends PatternElement
{
    public void setCondition(ElementCondition condition);

    public void setName(String name);

    public void setIsVisible(boolean isVisible);
}
