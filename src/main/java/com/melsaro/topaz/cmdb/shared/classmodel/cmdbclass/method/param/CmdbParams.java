package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.param;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * The parameters of a method, in their order.
 */
public interface CmdbParams extends ClassModelEntity
{
    /**
     * Iterator over the {@link CmdbParam}s.
     */
    ReadOnlyIterator getIterator();
}
