package com.melsaro.topaz.cmdb.server.tql.result.graph;

import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSourceTraverser;

/**
 * The objects and links of a TQL result seen as a graph, so a topology calculation can walk a
 * result as it walks the model.
 */
public interface TqlResultGraph extends ModelDataSourceTraverser {
}
