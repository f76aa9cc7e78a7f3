package com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition;

/**
 * Common mark of element properties conditions in both their read-only and modifiable forms; an
 * element condition holds its properties condition under this type.
 */
public interface MarkUpElementPropertiesCondition
{
}
