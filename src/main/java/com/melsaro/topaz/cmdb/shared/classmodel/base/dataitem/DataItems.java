/*
 * Read side of a qualifier's data items: lookup by name, iteration and a count.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.base.dataitem;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * The data items of a qualifier, found by name.
 */
public interface DataItems extends ClassModelEntity
{
    DataItem getDataItemByName(String dataItemName);

    /**
     * Iterator over the {@link DataItem}s.
     */
    ReadOnlyIterator getIterator();

    /**
     * The number of items the iterator yields.
     */
    int getSize();
}
