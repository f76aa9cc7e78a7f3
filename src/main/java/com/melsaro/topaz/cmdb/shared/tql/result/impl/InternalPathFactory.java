/*
 * Keeps the package-private path class out of callers' view; the backward path is the only kind it
 * makes.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.impl;

import com.melsaro.topaz.cmdb.shared.common.graph.path.InternalPath;

public class InternalPathFactory
{
    /**
     * A path built from its target back to its source: each vertex and edge added goes before the
     * ones already in it.
     */
    public static InternalPath createBackwardPath()
    {
        return new BackwardPathImpl();
    }
}
