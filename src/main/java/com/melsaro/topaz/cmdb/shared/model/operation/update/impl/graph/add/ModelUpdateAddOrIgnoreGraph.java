/*
 * Adds a graph's objects and links, each as an add-or-ignore operation built by the base-class
 * constructor hooks. The class also supplies the operation name and audit texts.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.graph.add;

import com.melsaro.topaz.cmdb.shared.model.changer.Changer;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.operation.update.OptimisticModelUpdate;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.graph.AbstractModelUpadateGraphOptimistic;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.add.ModelUpdateAddOrIgnoreLinks;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.add.ModelUpdateAddOrIgnoreObjects;

public class ModelUpdateAddOrIgnoreGraph extends AbstractModelUpadateGraphOptimistic {

    public ModelUpdateAddOrIgnoreGraph(CmdbGraph cmdbGraph) {
        this(cmdbGraph, Changer.EMPTY_CHANGER);
    }

    public ModelUpdateAddOrIgnoreGraph(CmdbGraph cmdbGraph, Changer changer) {
        super(cmdbGraph, changer);
    }

    protected OptimisticModelUpdate createOperationForObjects(CmdbObjects cmdbObjects) {
        // getChanger() is read while the base constructor is still running, after its
        // super(changer) call, so both sub-operations get whatever it returns at that point.
        return new ModelUpdateAddOrIgnoreObjects(cmdbObjects, getChanger());
    }

    protected OptimisticModelUpdate createOperationForLinks(CmdbLinks cmdbLinks) {
        // Only reached when the graph holds at least one link, since the base class skips empty
        // link sets.
        return new ModelUpdateAddOrIgnoreLinks(cmdbLinks, getChanger());
    }

    public String getOperationName() {
        return "Model Update: add or ignore graph";
    }

    public String getShortAuditMessage() {
        return "Add or ignore CMDB graph";
    }

    /**
     * The detailed audit text is the same as the short one.
     */
    public String getDetailedAuditMessage() {
        return getShortAuditMessage();
    }
}
