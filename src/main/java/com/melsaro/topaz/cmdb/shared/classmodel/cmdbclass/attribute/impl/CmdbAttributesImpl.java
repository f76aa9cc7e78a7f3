/*
 * Same design as the override container: attributes or their definitions live in the base
 * container keyed by name, and the getters just cast.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.container.impl.BasicContainerImpl;
import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributes;

/**
 * Attributes or attribute definitions, in the order they were added, found by name.
 */
class CmdbAttributesImpl extends BasicContainerImpl implements CmdbAttributes
{
    CmdbAttributesImpl()
    {
    }

    public boolean hasAttribute(String attributeName)
    {
        return containsKey(attributeName);
    }

    public CmdbAttribute getAttributeByName(String attributeName)
    {
        // A stored entity that is not a CmdbAttribute makes this cast throw a ClassCastException.
        // The definition getter below works the same way.
        return (CmdbAttribute) getEntityByName(attributeName);
    }

    public CmdbAttributeDefinition getAttributeDefinitionByName(String attributeName)
    {
        return (CmdbAttributeDefinition) getEntityByName(attributeName);
    }

    public ClassModelEntity getDeepReadOnlyCopy()
    {
        // Always yields a plain, non-modifiable CmdbAttributesImpl filled with deep read only
        // copies of the entries.
        return (ClassModelEntity) addDeepReadOnlyCopiesTo(new CmdbAttributesImpl());
    }
}
