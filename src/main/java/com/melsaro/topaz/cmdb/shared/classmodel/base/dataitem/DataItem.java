/*
 * Leaf element of a qualifier: a name from ClassModelNamedEntity, plus a simple type and a value
 * of that type.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.base.dataitem;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelNamedEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleType;

/**
 * A named, typed value carried by a qualifier.
 */
public interface DataItem extends ClassModelNamedEntity
{
    CmdbSimpleType getType();

    Object getValue();
}
