/*
 * Stores method qualifiers in BasicContainerImpl keyed by name and answers the read queries by
 * name. contains reduces a qualifier to its name; lookups go through the container's key and name
 * lookups.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.container.impl.BasicContainerImpl;
import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.CmdbMethodQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.CmdbMethodQualifiers;

/**
 * The qualifiers of a method, found by name.
 */
class CmdbMethodQualifiersImpl extends BasicContainerImpl implements CmdbMethodQualifiers
{
    CmdbMethodQualifiersImpl()
    {
    }

    public boolean contains(CmdbMethodQualifier qualifier)
    {
        // A null qualifier throws NullPointerException here.
        return containsQualifier(qualifier.getName());
    }

    public boolean containsQualifier(String qualifierName)
    {
        return containsKey(qualifierName);
    }

    public CmdbMethodQualifier getQualifierByName(String qualifierName)
    {
        return (CmdbMethodQualifier) getEntityByName(qualifierName);
    }

    public ClassModelEntity getDeepReadOnlyCopy()
    {
        // The copy is a new CmdbMethodQualifiersImpl, separate from this one, which
        // addDeepReadOnlyCopiesTo fills and returns.
        return (ClassModelEntity) addDeepReadOnlyCopiesTo(new CmdbMethodQualifiersImpl());
    }
}
