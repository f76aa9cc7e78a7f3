/*
 * Numeric marker for the long type; its values are Long objects.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.type.simple;

public interface CmdbLongType extends Numeric {
}
