/*
 * Adds one accessor to a named class model entity: the data items that carry the qualifier's
 * values.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier;

import com.melsaro.topaz.cmdb.shared.classmodel.base.dataitem.DataItems;
import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelNamedEntity;

/**
 * A qualifier of an attribute. Its data items, if any, carry its values.
 */
public interface CmdbAttributeQualifier extends ClassModelNamedEntity
{
    DataItems getDataItems();
}
