/*
 * Adds to CmdbBeanData the list calls a memento needs: append, membership, size and a read-only
 * walk in order.
 */
package com.melsaro.topaz.cmdb.shared.common.memento;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * An ordered list of beans that a memento fills back from a CMDB graph.
 */
public interface MementoList extends CmdbBeanData
{
    public void add(CmdbBeanData element);

    public boolean contains(Object element);

    public int size();

    public boolean isEmpty();

    public ReadOnlyIterator getElementsIterator();
}
