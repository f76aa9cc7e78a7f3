package com.melsaro.topaz.cmdb.shared.model.operation;

import com.melsaro.topaz.cmdb.shared.manage.operation.CmdbOperationVisitor;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.AbstractModelUpdateBulks;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.add.AbstractModelUpdateAddObjects;

/**
 * This interface represents visitor of model operation
 * nodes.
 */
public interface ModelOperationVisitor extends CmdbOperationVisitor {

    /**
     * This method will be called in order to apply the visitor to
     * simple Update Operation  node
     * @param updateOperation    the simple update operation to be visited
     */
    void visit(AbstractModelUpdateAddObjects updateOperation);

    /**
     * This method will be called in order to apply the visitor to
     * update operations Bulks  node
     * @param modelUpdateOperationBulks    the model-update-operation
     * bulks to be visited
     */
    void visit(AbstractModelUpdateBulks modelUpdateOperationBulks);
}
