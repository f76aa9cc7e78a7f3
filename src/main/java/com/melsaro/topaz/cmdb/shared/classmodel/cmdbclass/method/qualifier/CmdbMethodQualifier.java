/*
 * Describes a method qualifier as a named class model entity whose values come through
 * getDataItems.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier;

import com.melsaro.topaz.cmdb.shared.classmodel.base.dataitem.DataItems;
import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelNamedEntity;

/**
 * A qualifier of a method. Its data items, if any, carry its values.
 */
public interface CmdbMethodQualifier extends ClassModelNamedEntity
{
    DataItems getDataItems();
}
