/*
 * Only passes the result to TqlResultGraphImpl, whose constructor copies objects and links into
 * private maps; the marker type is all this class adds.
 */
package com.melsaro.topaz.cmdb.server.tql.result.impl;

import com.melsaro.topaz.cmdb.server.tql.result.graph.TqlModifiableResultGraph;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

/**
 * The graph is built at construction from the objects and links the result holds then; later
 * changes to that result do not reach it.
 */
class TqlModifiableResultGraphImpl extends TqlResultGraphImpl implements TqlModifiableResultGraph
{
    TqlModifiableResultGraphImpl(TqlResult result)
    {
        super(result);
    }
}
