/*
 * Modifiable form of the properties condition: property-condition leaves are added one at a time
 * through addVariable, and toReadOnly builds a separate read-only object through
 * PatternConditionFactory instead of returning itself as the parent class does.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl;

import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementPropertiesCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ModifiableElementPropertiesCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.PropertyCondition;

public class ModifiableElementPropertiesConditionImpl extends ElementPropertiesConditionImpl implements
        ModifiableElementPropertiesCondition
{
    ModifiableElementPropertiesConditionImpl()
    {
    }

    /**
     * Failures from addVariable surface as CmdbException.
     */
    public void addPropertyCondition(PropertyCondition condition) throws CmdbException
    {
        super.addVariable(condition);
    }

    public ElementPropertiesCondition toReadOnly()
    {
        return PatternConditionFactory.createReadOnlyElementPropertiesCondition(this);
    }
}
