/*
 * Keeps override entries in the base container keyed by attribute name. The lookup methods differ
 * only in the type they cast the stored entity to.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.container.impl.BasicContainerImpl;
import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverride;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverrideDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverrides;

/**
 * Attribute overrides or override definitions, in the order they were added, found by attribute
 * name.
 */
class CmdbAttributeOverridesImpl extends BasicContainerImpl implements CmdbAttributeOverrides
{
    CmdbAttributeOverridesImpl()
    {
    }

    public boolean hasAttributeOverride(String attributeName)
    {
        return containsKey(attributeName);
    }

    public CmdbAttributeOverride getAttributeOverrideByName(String attributeName)
    {
        // Both getters cast the same stored entity, so asking for a type the entry is not ends in
        // a ClassCastException.
        return (CmdbAttributeOverride) getEntityByName(attributeName);
    }

    public CmdbAttributeOverrideDefinition getAttributeOverrideDefinitionByName(String attributeName)
    {
        return (CmdbAttributeOverrideDefinition) getEntityByName(attributeName);
    }

    public ClassModelEntity getDeepReadOnlyCopy()
    {
        // The copy is always a plain CmdbAttributeOverridesImpl, even when this is the modifiable
        // subclass, so it has no add method. Each entry is added as its own deep read only copy.
        return (ClassModelEntity) addDeepReadOnlyCopiesTo(new CmdbAttributeOverridesImpl());
    }
}
