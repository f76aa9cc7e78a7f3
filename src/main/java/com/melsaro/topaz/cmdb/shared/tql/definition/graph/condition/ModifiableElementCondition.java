/*
 * Mutable element condition with two setters that replace its class condition or its ids
 * condition.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition;

/**
 * Element condition whose class and ids parts can be replaced.
 */
public interface ModifiableElementCondition extends ElementCondition
{
    public void setClassCondition(ElementClassCondition classCondition);

    public void setIdsCondition(ElementIdsCondition idsCondition);
}
