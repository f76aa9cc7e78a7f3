/*
 * Package-private factory methods that wrap the copy constructors of DataItemImpl and
 * DataItemsImpl.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.base.dataitem.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.dataitem.DataItem;
import com.melsaro.topaz.cmdb.shared.classmodel.base.dataitem.DataItems;

/**
 * Creates the read only copies of data items.
 */
public class DataItemFactory
{
    static DataItem createDataItem(DataItemImpl dataItem)
    {
        // Because these methods are package private, only code in this package can make such
        // copies.
        return new DataItemImpl(dataItem);
    }

    static DataItems createDataItems(DataItemsImpl dataItems)
    {
        return new DataItemsImpl(dataItems);
    }
}
