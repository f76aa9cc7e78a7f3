/*
 * Static factory that returns a new memento on each call, both built with the constructor that
 * takes no data factory.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl;

/**
 * Creates the mementos that store pattern conditions as XML properties.
 */
public class PatternConditionMementoFactory
{
    public static ElementPropertiesConditionMemento createPropertiesConditionMemento()
    {
        return new ElementPropertiesConditionMemento();
    }

    public static NodeLinksConditionMemento createNodeLinksConditionMemento()
    {
        return new NodeLinksConditionMemento();
    }
}
