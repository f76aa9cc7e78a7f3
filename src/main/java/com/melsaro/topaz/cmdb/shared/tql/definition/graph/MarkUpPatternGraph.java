package com.melsaro.topaz.cmdb.shared.tql.definition.graph;

/**
 * Common mark of pattern graphs in both their read-only and modifiable forms; a pattern holds its
 * graph under this type.
 */
public interface MarkUpPatternGraph
{
}
