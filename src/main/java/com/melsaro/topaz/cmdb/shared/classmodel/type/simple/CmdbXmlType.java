/*
 * Marker CmdbSimpleType; its value class comes from the inherited getJavaClass.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.type.simple;

public interface CmdbXmlType extends CmdbSimpleType {
}
