/*
 * Package-private element condition built from a class condition alone, so instances come only
 * from code in this package; it adds no members, and its constructor may throw TqlException from
 * the base.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl;

import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementClassCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ModifiableElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;

/**
 * Element condition whose class and ids conditions can be replaced through the public setters of
 * the base class.
 */
class ModifiableElementConditionImpl extends ElementConditionImpl implements ModifiableElementCondition
{
    ModifiableElementConditionImpl(ElementClassCondition classCondition) throws TqlException
    {
        super(classCondition);
    }
}
