/*
 * Keeps class definitions in the shared name keyed container, answering lookups by name and deep
 * read only copies through that base.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.container.impl.BasicContainerImpl;
import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClasses;

/**
 * Classes or class definitions, in the order they were added, found by name.
 */
class CmdbClassesImpl extends BasicContainerImpl implements CmdbClasses
{
    CmdbClassesImpl()
    {
    }

    public boolean containsClass(String className)
    {
        return containsKey(className);
    }

    public ClassModelEntity getDeepReadOnlyCopy()
    {
        // A fresh, empty container of this type is handed to the base method to receive the
        // copies.
        return (ClassModelEntity) addDeepReadOnlyCopiesTo(new CmdbClassesImpl());
    }
}
