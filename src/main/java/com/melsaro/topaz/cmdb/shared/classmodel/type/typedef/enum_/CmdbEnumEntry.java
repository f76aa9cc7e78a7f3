/*
 * Read side of an enum entry, giving its key, its display value and whether a factory created it.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;

/**
 * One entry of an enum: an integer key and its value. Entries are equal when key and value are.
 */
public interface CmdbEnumEntry extends ClassModelEntity {

    Integer getEnumKey();

    String getEnumValue();

    Boolean isCreatedByFactory();
}
