/*
 * Marker for the date type; values are Date, written as epoch milliseconds.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.type.simple;

public interface CmdbDateType extends CmdbSimpleType {
}
