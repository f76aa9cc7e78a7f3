/*
 * A container of attribute qualifiers built on BasicContainerImpl and looked up by qualifier name,
 * with a deep read only copy of itself.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.container.impl.BasicContainerImpl;
import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifiers;

/**
 * The qualifiers of an attribute, found by name.
 */
class CmdbAttributeQualifiersImpl extends BasicContainerImpl implements CmdbAttributeQualifiers
{
    CmdbAttributeQualifiersImpl()
    {
    }

    public boolean contains(CmdbAttributeQualifier qualifier)
    {
        // Matches by name only, so a different qualifier object with the same name counts as
        // contained; a null qualifier throws NullPointerException.
        return containsQualifier(qualifier.getName());
    }

    public boolean containsQualifier(String qualifierName)
    {
        return containsKey(qualifierName);
    }

    public CmdbAttributeQualifier getQualifierByName(String qualifierName)
    {
        return (CmdbAttributeQualifier) getEntityByName(qualifierName);
    }

    public ClassModelEntity getDeepReadOnlyCopy()
    {
        // Fills a new container of this plain class with the read only copy of each entry, through
        // the base class.
        return (ClassModelEntity) addDeepReadOnlyCopiesTo(new CmdbAttributeQualifiersImpl());
    }
}
