/*
 * Builds a class qualifier definition once from a name, display name and description, which
 * AbstractClassModelVisualisableEntity stores. It then serves as its own read only copy and prints
 * as its name.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.definition;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.AbstractClassModelVisualisableEntity;

/**
 * A class qualifier definition. It does not change once built, so it is its own read only copy.
 * Definitions with the same name, display name, description and flags are equal.
 */
class CmdbClassQualifierDefImpl extends AbstractClassModelVisualisableEntity implements CmdbClassQualifierDef
{
    CmdbClassQualifierDefImpl(String name, String displayName, String description)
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
        // Only the name is printed, so two definitions that differ in description print the same.
        return getName();
    }
}
