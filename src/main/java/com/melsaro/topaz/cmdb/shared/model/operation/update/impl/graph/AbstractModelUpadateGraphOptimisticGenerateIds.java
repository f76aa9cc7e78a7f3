/*
 * Defers splitting the graph into operations until execution, because the extraction needs a
 * DataFactory built from the manager's synchronized class model. The constructor hands
 * CmdbGraphFactory.EMPTY_GRAPH to the base class and keeps the real graph in a field.
 * modelUpdateExecute then extracts objects and links with that DataFactory, queues the resulting
 * operations through the same hooks, and only afterwards runs the inherited bulk execution.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.graph;

import com.melsaro.topaz.cmdb.server.model.manager.ModelUpdateManager;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactoryCreator;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.changer.Changer;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.impl.CmdbGraphFactory;
import com.melsaro.topaz.cmdb.shared.model.graph.util.CmdbGraphUtil;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.operation.update.OptimisticModelUpdate;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractModelUpadateGraphOptimisticGenerateIds extends AbstractModelUpadateGraphOptimistic {

    /**
     * The caller's graph, read only by modelUpdateExecute.
     */
    private CmdbGraph _cmdbGraph;
    private static final CmdbGraph _emptyCmdbGraph = CmdbGraphFactory.EMPTY_GRAPH;

    public AbstractModelUpadateGraphOptimisticGenerateIds(CmdbGraph cmdbGraph) {
        this(cmdbGraph, Changer.EMPTY_CHANGER);
    }

    public AbstractModelUpadateGraphOptimisticGenerateIds(CmdbGraph cmdbGraph, Changer changer) {
        super(_emptyCmdbGraph, changer);
        setCmdbGraph(cmdbGraph);
    }

    public void modelUpdateExecute(ModelUpdateManager modelUpdateManager, CmdbResponse response) {
        CmdbClassModel cmdbClassModel = modelUpdateManager.getSynchronizedClassModel();
        DataFactory dataFactory = DataFactoryCreator.create(cmdbClassModel);

        // Returns before super.modelUpdateExecute, so for an empty graph the inherited execution
        // does not happen.
        if (!getCmdbGraph().hasObjects()) {
            return;
        }

        // One map instance is passed to both extractions, objects first, so the link extraction
        // sees whatever the object extraction recorded in it.
        Map fictiveId2RealIdMap = new HashMap();
        CmdbObjects cmdbObjects = CmdbGraphUtil.extractCmdbObjects(getCmdbGraph(), dataFactory, fictiveId2RealIdMap);
        // Objects are queued before links here, the reverse of the order used by the base-class
        // constructor.
        addOptimisticModelUpdateOperation(createOperationForObjects(cmdbObjects));

        CmdbLinks cmdbLinks = CmdbGraphUtil.extractCmdbLinks(getCmdbGraph(), dataFactory, fictiveId2RealIdMap);
        if (cmdbLinks.isEmpty() == false) {
            OptimisticModelUpdate linksOperation = createOperationForLinks(cmdbLinks);
            if (linksOperation != null) {
                addOptimisticModelUpdateOperation(linksOperation);
            }
        }
        super.modelUpdateExecute(modelUpdateManager, response);
    }

    private CmdbGraph getCmdbGraph() {
        return _cmdbGraph;
    }

    private void setCmdbGraph(CmdbGraph cmdbGraph) {
        _cmdbGraph = cmdbGraph;
    }
}
