package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.definition;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelNamedEntity;

/**
 * The definition of an attribute qualifier: its name, display name and description.
 */
public interface CmdbAttributeQualifierDef extends ClassModelNamedEntity
{
}
