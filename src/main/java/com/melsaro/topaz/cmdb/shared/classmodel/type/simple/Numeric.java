package com.melsaro.topaz.cmdb.shared.classmodel.type.simple;

/**
 * The numeric simple types: integer, long, float and double.
 */
public interface Numeric extends CmdbSimpleType {
}
