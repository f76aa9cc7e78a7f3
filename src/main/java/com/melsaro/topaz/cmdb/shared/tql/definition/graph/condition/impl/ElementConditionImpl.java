/*
 * Concrete element condition that forwards its three constructor forms to
 * AbstractElementConditionImpl, each able to throw TqlException from there, and adds a typed
 * getter for the properties condition.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl;

import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementClassCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementIdsCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementPropertiesCondition;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;

/**
 * Condition of a pattern element: a class condition with optional properties and ids conditions.
 * The properties condition is kept in the form it was given, read-only or modifiable.
 */
public class ElementConditionImpl extends AbstractElementConditionImpl
{
    public ElementConditionImpl(ElementClassCondition classCondition) throws TqlException
    {
        super(classCondition);
    }

    /**
     * The two- and three-argument forms add a properties condition, then an ids condition, to the
     * class condition.
     */
    public ElementConditionImpl(ElementClassCondition classCondition, ElementPropertiesCondition propertiesCondition) throws TqlException
    {
        super(classCondition, propertiesCondition);
    }

    public ElementConditionImpl(ElementClassCondition classCondition, ElementPropertiesCondition propertiesCondition,
                                ElementIdsCondition idsCondition) throws TqlException
    {
        super(classCondition, propertiesCondition, idsCondition);
    }

    /**
     * Casts the value the base holds under its markup type; a null stored condition comes back as
     * null, since casting null succeeds.
     */
    public ElementPropertiesCondition getPropertiesCondition()
    {
        return (ElementPropertiesCondition) getMPropertiesCondition();
    }
}
