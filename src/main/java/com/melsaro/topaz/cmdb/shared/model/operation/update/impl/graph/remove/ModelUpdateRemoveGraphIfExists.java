/*
 * Removes a graph's objects by their ids, where they exist, and gives links no operation of their
 * own. Everything is built in the base-class constructor, so an instance is ready as soon as it is
 * created.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.graph.remove;

import com.melsaro.topaz.cmdb.shared.model.changer.Changer;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.util.CmdbGraphUtil;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.model.operation.update.OptimisticModelUpdate;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.graph.AbstractModelUpadateGraphOptimistic;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.remove.ModelUpdateRemoveObjectsIfExist;

public class ModelUpdateRemoveGraphIfExists extends AbstractModelUpadateGraphOptimistic {
    public ModelUpdateRemoveGraphIfExists(CmdbGraph cmdbGraph) {
        this(cmdbGraph, Changer.EMPTY_CHANGER);
    }

    public ModelUpdateRemoveGraphIfExists(CmdbGraph cmdbGraph, Changer changer) {
        super(cmdbGraph, changer);
    }

    protected OptimisticModelUpdate createOperationForObjects(CmdbObjects cmdbObjects) {
        // The removal operation takes only ids, so the extracted objects are reduced to their
        // CmdbObjectIds.
        CmdbObjectIds objIds = CmdbGraphUtil.extractCmdbObjectIds(cmdbObjects);
        return new ModelUpdateRemoveObjectsIfExist(objIds);
    }

    /**
     * Returning null is allowed because the base constructor checks for null before queuing the
     * links operation. The hook is only reached when the graph has links.
     */
    protected OptimisticModelUpdate createOperationForLinks(CmdbLinks cmdbLinks) {
        // no links operation; only the objects are removed
        return null;
    }

    public String getOperationName() {
        return "Model Update: remove graph if exists";
    }

    public String getShortAuditMessage() {
        return "remove graph if exists";
    }

    /**
     * The detailed audit text equals the short one.
     */
    public String getDetailedAuditMessage() {
        return getShortAuditMessage();
    }
}
