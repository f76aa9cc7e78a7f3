/*
 * List marker whose members are integers, held as CmdbIntegerPropertyValues.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.type.simple;

public interface CmdbIntegerListType extends CmdbSimpleList {
}
