/*
 * Chooses the graph variant: without a class model, ModelGraphExtImpl; with a CmdbClassModel, the
 * variant whose link factory is built from it.
 */
package com.melsaro.topaz.cmdb.server.model.graph.impl;

import com.melsaro.topaz.cmdb.server.model.graph.ModelGraph;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;

/**
 * Creates server-side model graph instances.
 */
public class ModelGraphFactory {

    public static ModelGraph createModelGraph() {
        return new ModelGraphExtImpl();
    }

    public static ModelGraph createModelGraph(CmdbClassModel cmdbClassModel) {
        return new ModelGraphExtOptimizedImpl(cmdbClassModel);
    }
}
