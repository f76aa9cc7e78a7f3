/*
 * Holds a name, display name and description that are set once in the constructor, and returns
 * itself whenever a deep read only copy is asked for.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.definition;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.AbstractClassModelVisualisableEntity;

/**
 * An attribute qualifier definition. It does not change once built, so it is its own read only
 * copy.
 */
class CmdbAttributeQualifierDefImpl extends AbstractClassModelVisualisableEntity implements CmdbAttributeQualifierDef
{
    CmdbAttributeQualifierDefImpl(String name, String displayName, String description)
    {
        super(name);
        setDisplayName(displayName);
        setDescription(description);
    }

    public ClassModelEntity getDeepReadOnlyCopy()
    {
        return this;
    }

    public String toString()
    {
        // The name alone, so logs and lists show the identifier, such as ID_ATTRIBUTE.
        return getName();
    }
}
