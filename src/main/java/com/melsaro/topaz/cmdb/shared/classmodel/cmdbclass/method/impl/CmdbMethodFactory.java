/*
 * Builds methods and method containers for callers outside this package, since
 * CmdbModifiableMethodImpl is package private: modifiable copies of single methods, and method
 * containers that start empty or filled from others.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.CmdbMethod;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.CmdbMethods;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.CmdbModifiableMethod;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.CmdbModifiableMethods;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * Creates methods and method containers.
 */
public class CmdbMethodFactory
{
    /**
     * A modifiable copy of the given method.
     */
    public static CmdbModifiableMethod create(CmdbMethod method)
    {
        return new CmdbModifiableMethodImpl(method);
    }

    public static CmdbModifiableMethods createMethods()
    {
        return new CmdbModifiableMethodsImpl();
    }

    /**
     * Modifiable methods holding a read only copy of each of the given methods.
     */
    public static CmdbModifiableMethods createMethods(CmdbMethods methods)
    {
        CmdbModifiableMethods modifiableMethods = createMethods();
        ReadOnlyIterator iterator = methods.getIterator();
        while (iterator.hasNext())
        {
            // Each entry is cast to ClassModelEntity to take its deep read only copy. A
            // CmdbMethodImpl gives itself and a CmdbModifiableMethodImpl gives a new plain
            // CmdbMethodImpl, so no modifiable method of these types is stored.
            modifiableMethods.add((CmdbMethod) ((ClassModelEntity) iterator.next()).getDeepReadOnlyCopy());
        }
        return modifiableMethods;
    }
}
