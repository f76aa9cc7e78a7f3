/*
 * Serializable container contract for CmdbData items, offering add, read-only iteration and an
 * emptiness test.
 */
package com.melsaro.topaz.cmdb.shared.model.data;

import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.io.Serializable;

public interface CmdbDatas extends Serializable {
    void add(CmdbData data);

    ReadOnlyIterator getDatasIterator();

    boolean isEmpty();
}
