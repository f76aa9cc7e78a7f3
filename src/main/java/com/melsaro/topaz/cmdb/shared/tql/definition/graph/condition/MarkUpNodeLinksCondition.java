package com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition;

/**
 * Common mark of node links conditions in both their read-only and modifiable forms; a pattern
 * node holds its links condition under this type.
 */
public interface MarkUpNodeLinksCondition
{
}
