/*
 * Add-or-ignore for a graph whose ids are generated at execution time: the base class calls these
 * hooks from modelUpdateExecute, objects before links. Unlike in ModelUpdateAddOrIgnoreGraph, both
 * sub-operations are built without the changer argument.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.graph.add;

import com.melsaro.topaz.cmdb.shared.model.changer.Changer;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.operation.update.OptimisticModelUpdate;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.graph.AbstractModelUpadateGraphOptimisticGenerateIds;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.add.ModelUpdateAddOrIgnoreLinks;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.add.ModelUpdateAddOrIgnoreObjects;

public class ModelUpdateAddOrIgnoreGraphGenerateIds extends AbstractModelUpadateGraphOptimisticGenerateIds {

    public ModelUpdateAddOrIgnoreGraphGenerateIds(CmdbGraph cmdbGraph) {
        this(cmdbGraph, Changer.EMPTY_CHANGER);
    }

    public ModelUpdateAddOrIgnoreGraphGenerateIds(CmdbGraph cmdbGraph, Changer changer) {
        super(cmdbGraph, changer);
    }

    protected OptimisticModelUpdate createOperationForObjects(CmdbObjects cmdbObjects) {
        // Receives objects already extracted through the DataFactory and the shared id map.
        return new ModelUpdateAddOrIgnoreObjects(cmdbObjects);
    }

    protected OptimisticModelUpdate createOperationForLinks(CmdbLinks cmdbLinks) {
        // Called only for a non-empty link set. These links were extracted after the objects,
        // using the same id map.
        return new ModelUpdateAddOrIgnoreLinks(cmdbLinks);
    }

    public String getOperationName() {
        return "Model Update: add or ignore graph with generate ids";
    }
}
