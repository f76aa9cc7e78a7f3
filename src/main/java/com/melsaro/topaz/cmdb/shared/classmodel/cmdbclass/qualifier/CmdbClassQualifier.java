/*
 * Describes a class qualifier as a named class model entity whose values come through
 * getDataItems.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier;

import com.melsaro.topaz.cmdb.shared.classmodel.base.dataitem.DataItems;
import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelNamedEntity;

/**
 * A qualifier of a class, for example ABSTRACT_CLASS. Its data items, if any, carry its values.
 */
public interface CmdbClassQualifier extends ClassModelNamedEntity
{
    /**
     * May be null; the copying code checks for this.
     */
    DataItems getDataItems();
}
