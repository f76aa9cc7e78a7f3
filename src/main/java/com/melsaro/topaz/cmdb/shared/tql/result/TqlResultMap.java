package com.melsaro.topaz.cmdb.shared.tql.result;

/**
 * The client form of a pattern's result: the objects and links found, with their layout, keyed by
 * element number.
 */
public interface TqlResultMap extends ResultMap
{
}
