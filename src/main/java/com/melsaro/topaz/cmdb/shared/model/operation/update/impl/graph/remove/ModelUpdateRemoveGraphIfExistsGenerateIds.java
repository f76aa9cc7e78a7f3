/*
 * Does the same object-only removal as ModelUpdateRemoveGraphIfExists, but the objects are
 * extracted at execution time through a DataFactory built from the class model. The removal
 * therefore gets the ids produced by that extraction.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.graph.remove;

import com.melsaro.topaz.cmdb.shared.model.changer.Changer;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.util.CmdbGraphUtil;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.model.operation.update.OptimisticModelUpdate;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.graph.AbstractModelUpadateGraphOptimisticGenerateIds;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.remove.ModelUpdateRemoveObjectsIfExist;

public class ModelUpdateRemoveGraphIfExistsGenerateIds extends AbstractModelUpadateGraphOptimisticGenerateIds {

    public ModelUpdateRemoveGraphIfExistsGenerateIds(CmdbGraph cmdbGraph) {
        this(cmdbGraph, Changer.EMPTY_CHANGER);
    }

    public ModelUpdateRemoveGraphIfExistsGenerateIds(CmdbGraph cmdbGraph, Changer changer) {
        super(cmdbGraph, changer);
    }

    protected OptimisticModelUpdate createOperationForObjects(CmdbObjects cmdbObjects) {
        // Runs during modelUpdateExecute, after extraction, and, like the non-generating variant,
        // removes by id only.
        CmdbObjectIds objIds = CmdbGraphUtil.extractCmdbObjectIds(cmdbObjects);
        return new ModelUpdateRemoveObjectsIfExist(objIds);
    }

    /**
     * The execute-time caller also skips a null links operation, so nothing is queued for links.
     */
    protected OptimisticModelUpdate createOperationForLinks(CmdbLinks cmdbLinks) {
        // no links operation; only the objects are removed
        return null;
    }

    public String getOperationName() {
        return "Model Update: remove graph if exist with generate ids";
    }
}
