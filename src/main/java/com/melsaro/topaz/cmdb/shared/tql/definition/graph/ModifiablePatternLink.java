package com.melsaro.topaz.cmdb.shared.tql.definition.graph;

/**
 * Modifiable form of a pattern link.
 */
public interface ModifiablePatternLink extends PatternLink, ModifiablePatternElement
{
}
