/*
 * Collects found paths in a list in the order they were added; add does no checks, so duplicates
 * are kept.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.impl;

import com.melsaro.topaz.cmdb.shared.tql.result.path.Path;
import com.melsaro.topaz.cmdb.shared.tql.result.path.Paths;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.util.ArrayList;
import java.util.List;

class PathsImpl implements Paths
{
    private List _paths = new ArrayList();

    public void add(Path path)
    {
        _paths.add(path);
    }

    public ReadOnlyIterator getPathsIterator()
    {
        // An empty collection returns the shared empty iterator instead of wrapping a new list
        // iterator.
        if (_paths.size() == 0) return EmptyIterator.getInstance();
        return new ReadOnlyIteratorImpl(_paths.iterator());
    }

    public int size()
    {
        return _paths.size();
    }

    public String toString()
    {
        return _paths.toString();
    }
}
