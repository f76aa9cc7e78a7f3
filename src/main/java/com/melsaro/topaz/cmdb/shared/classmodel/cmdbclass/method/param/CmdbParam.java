package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.param;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelNamedEntity;

/**
 * A parameter of a method, known by its name.
 */
public interface CmdbParam extends ClassModelNamedEntity
{
}
