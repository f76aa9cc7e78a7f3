package com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition;

import com.melsaro.topaz.cmdb.shared.classmodel.type.CmdbType;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * Tells which condition operators are legal for an attribute type.
 */
public interface ConditionOperatorsPerType
{
    /**
     * @return iterator over the ConditionOperator objects legal for the given type
     */
    public ReadOnlyIterator getOperatorsPerType(CmdbType type);
}
