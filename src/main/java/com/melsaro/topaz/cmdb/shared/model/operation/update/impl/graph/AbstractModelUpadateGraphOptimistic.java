/*
 * Turns a CMDB graph into queued optimistic update operations while it is being constructed. Links
 * are extracted and offered to createOperationForLinks, then objects to createOperationForObjects,
 * and each result is added to the inherited bulk operation in that order. Subclasses only choose
 * which operation each part becomes.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.graph;

import com.melsaro.topaz.cmdb.shared.model.changer.Changer;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.util.CmdbGraphUtil;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.operation.update.OptimisticModelUpdate;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.ModelUpdateBulksOptimistic;

public abstract class AbstractModelUpadateGraphOptimistic extends ModelUpdateBulksOptimistic {

    public AbstractModelUpadateGraphOptimistic(CmdbGraph cmdbGraph) {
        this(cmdbGraph, Changer.EMPTY_CHANGER);
    }

    public AbstractModelUpadateGraphOptimistic(CmdbGraph cmdbGraph, Changer changer) {
        super(changer);
        // A graph without objects queues nothing at all, even if it carries links.
        if (!cmdbGraph.hasObjects()) {
            return;
        }
        CmdbLinks cmdbLinks = CmdbGraphUtil.extractCmdbLinks(cmdbGraph);
        if (cmdbLinks.isEmpty() == false) {
            // The hooks run inside this constructor, before any subclass constructor body or field
            // initializer, so implementations may only use state the superclass has already set.
            OptimisticModelUpdate linksOperation = createOperationForLinks(cmdbLinks);
            if (linksOperation != null) {
                addOptimisticModelUpdateOperation(linksOperation);
            }
        }

        addOptimisticModelUpdateOperation(createOperationForObjects(CmdbGraphUtil.extractCmdbObjects(cmdbGraph)));
    }

    abstract protected OptimisticModelUpdate createOperationForObjects(CmdbObjects cmdbObjects);

    abstract protected OptimisticModelUpdate createOperationForLinks(CmdbLinks cmdbLinks);
}
