/*
 * Provides one shared, stateless Paths that reports no paths; the private constructor leaves
 * getInstance as the only way to get it.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.path;

import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;

/**
 * The shared answer when no path was found. It holds nothing and cannot be added to.
 */
public class EmptyPaths implements Paths
{
    private static final Paths _theInstance = new EmptyPaths();

    private EmptyPaths()
    {
    }

    public static Paths getInstance()
    {
        return _theInstance;
    }

    public void add(Path path)
    {
        // Throwing keeps the shared instance empty for every caller, so code that needs to add
        // paths must create its own Paths.
        throw new UnsupportedOperationException("Empty paths can't be added to.");
    }

    public ReadOnlyIterator getPathsIterator()
    {
        return EmptyIterator.getInstance();
    }

    public int size()
    {
        return 0;
    }

    public String toString()
    {
        return "No paths";
    }
}
