package com.melsaro.topaz.cmdb.shared.tql.definition.graph;

/**
 * Common mark of pattern elements in both their read-only and modifiable forms.
 */
public interface MarkUpPatternElement
{
}
