package com.melsaro.topaz.cmdb.server.tql.result.graph;

/**
 * A result graph built over its own copy of the result, so later changes to the given result do
 * not show through it.
 */
public interface TqlModifiableResultGraph extends TqlResultGraph {
}
