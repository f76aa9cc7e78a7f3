package com.melsaro.topaz.cmdb.shared.util.iterator;

import java.util.Iterator;

/**
 * Iterator that cannot change what it walks: remove throws UnsupportedOperationException.
 */
public interface ReadOnlyIterator<E> extends Iterator<E>
{
}
