package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.definition;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelNamedEntity;

/**
 * The definition of a method qualifier.
 */
public interface CmdbMethodQualifierDef extends ClassModelNamedEntity
{
}
