/*
 * Read only access to a class's methods: iteration in insertion order, a count, and lookup by name
 * through hasMethod and getMethod.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * The methods of a class, found by name.
 */
public interface CmdbMethods extends ClassModelEntity
{
    /**
     * Iterator over the {@link CmdbMethod}s, in the order they were added.
     */
    ReadOnlyIterator getIterator();

    int getSize();

    boolean hasMethod(String methodName);

    CmdbMethod getMethod(String methodName);
}
