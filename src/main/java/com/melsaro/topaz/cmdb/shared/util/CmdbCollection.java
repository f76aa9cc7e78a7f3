/*
 * Serializable contract exposing only an element count and a ReadOnlyIterator over the elements.
 */
package com.melsaro.topaz.cmdb.shared.util;

import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.io.Serializable;

public interface CmdbCollection extends Serializable {


    public int size();
    public ReadOnlyIterator getReadOnlyIterator();
}
