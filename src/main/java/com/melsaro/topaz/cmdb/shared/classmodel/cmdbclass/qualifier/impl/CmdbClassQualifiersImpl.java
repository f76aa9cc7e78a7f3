/*
 * Stores class qualifiers in BasicContainerImpl keyed by name and answers read queries by name.
 * contains reduces a qualifier to its name, so values are never compared.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.container.impl.BasicContainerImpl;
import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbClassQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbClassQualifiers;

/**
 * The qualifiers of a class, found by name.
 */
class CmdbClassQualifiersImpl extends BasicContainerImpl implements CmdbClassQualifiers
{
    CmdbClassQualifiersImpl()
    {
    }

    public boolean contains(CmdbClassQualifier qualifier)
    {
        // A null qualifier throws NullPointerException here.
        return hasQualifier(qualifier.getName());
    }

    public boolean hasQualifier(String qualifierName)
    {
        return containsKey(qualifierName);
    }

    public CmdbClassQualifier getQualifierByName(String qualifierName)
    {
        return (CmdbClassQualifier) getEntityByName(qualifierName);
    }

    public ClassModelEntity getDeepReadOnlyCopy()
    {
        // The copy is a new CmdbClassQualifiersImpl, separate from this one, which
        // addDeepReadOnlyCopiesTo fills and returns.
        return (ClassModelEntity) addDeepReadOnlyCopiesTo(new CmdbClassQualifiersImpl());
    }
}
