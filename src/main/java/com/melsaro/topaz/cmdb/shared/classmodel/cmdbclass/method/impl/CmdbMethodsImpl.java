/*
 * Stores a class's methods in the shared name keyed container; hasMethod and getMethod look up by
 * name, and a deep read only copy is a fresh container filled by the base.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.container.impl.BasicContainerImpl;
import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.CmdbMethod;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.CmdbMethods;

/**
 * The methods of a class, in the order they were added, found by name.
 */
class CmdbMethodsImpl extends BasicContainerImpl implements CmdbMethods
{
    CmdbMethodsImpl()
    {
    }

    public boolean hasMethod(String methodName)
    {
        return containsKey(methodName);
    }

    public CmdbMethod getMethod(String methodName)
    {
        return (CmdbMethod) getEntityByName(methodName);
    }

    public ClassModelEntity getDeepReadOnlyCopy()
    {
        // Handing the base a new empty CmdbMethodsImpl keeps the copy the same type as this
        // container.
        return (ClassModelEntity) addDeepReadOnlyCopiesTo(new CmdbMethodsImpl());
    }
}
