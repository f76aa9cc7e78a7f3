/*
 * Read-only set of classes or class definitions with no mutators, walked through a
 * ReadOnlyIterator and tested for by class name.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * Classes or class definitions, found by name.
 */
public interface CmdbClasses extends ClassModelEntity
{
    /**
     * Iterator over the classes, in the order they were added.
     */
    ReadOnlyIterator getIterator();

    int getSize();

    boolean isEmpty();

    boolean containsClass(String className);
}
