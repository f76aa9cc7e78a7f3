package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.definition;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelNamedEntity;

/**
 * The definition of a class qualifier: its name, display name and description.
 */
public interface CmdbClassQualifierDef extends ClassModelNamedEntity
{
}
