/*
 * Read side of a list entry: its typed value and whether a factory created it.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;

/**
 * One value of a list type definition. Entries are equal when their values are.
 */
public interface CmdbListEntry extends ClassModelEntity {

    /**
     * A value of the list's type (CmdbList.getType()).
     */
    Object getListValue();

    Boolean isCreatedByFactory();
}
