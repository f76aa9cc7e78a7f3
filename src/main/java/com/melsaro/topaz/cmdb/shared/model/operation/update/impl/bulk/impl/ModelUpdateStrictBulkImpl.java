/*
 * Makes a bulk update build each add, update and remove of objects or links as the strict
 * operation of that kind. The constructors only pass on to the base bulk. addNextBulk appends
 * another strict bulk, so every bulk chained from a strict one is strict too.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.impl;

import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.add.AbstractModelUpdateAddLinks;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.add.ModelUpdateAddLinksStrict;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.remove.AbstractModelUpdateRemoveLinks;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.remove.ModelUpdateRemoveLinksStrict;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.update.AbstractModelUpdateLinks;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.update.ModelUpdateLinksStrict;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.add.AbstractModelUpdateAddObjects;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.add.ModelUpdateAddObjectsStrict;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.remove.AbstractModelUpdateRemoveObjects;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.remove.ModelUpdateRemoveObjectsStrict;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.update.AbstractModelUpdateObjects;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.update.ModelUpdateObjectsStrict;

/**
 * A bulk whose changes become strict operations: adding an existing element or updating or
 * removing a missing one fails the update.
 */
class ModelUpdateStrictBulkImpl extends AbstractModelUpdateBulk
{
    /**
     * No sequence number is given here; the base class's no-argument constructor decides it.
     */
    ModelUpdateStrictBulkImpl()
    {
        super();
    }

    /**
     * Used by addNextBulk to give the successor its position in the chain.
     */
    ModelUpdateStrictBulkImpl(int bulkSequenceNum)
    {
        super(bulkSequenceNum);
    }

    /**
     * Chains a new strict bulk with the next sequence number.
     */
    public void addNextBulk()
    {
        // Example: calling this on bulk 4 chains a new strict bulk numbered 5. The number is read
        // from this bulk, so each successor is one higher than the bulk it was added to.
        setNextBulk(new ModelUpdateStrictBulkImpl(getBulkSequenceNum() + 1));
    }

    /**
     * Each make method passes its argument straight to the strict operation of the same kind and
     * returns it under the abstract type. Code typed on the abstract operations therefore gets
     * strict behaviour without knowing the bulk kind.
     */
    public AbstractModelUpdateAddObjects makeModelUpdateAddObjects(CmdbObjects objects)
    {
        return new ModelUpdateAddObjectsStrict(objects);
    }

    public AbstractModelUpdateAddLinks makeModelUpdateAddLinks(CmdbLinks links)
    {
        return new ModelUpdateAddLinksStrict(links);
    }

    public AbstractModelUpdateObjects makeModelUpdateObjects(CmdbObjects objects)
    {
        return new ModelUpdateObjectsStrict(objects);
    }

    public AbstractModelUpdateLinks makeModelUpdateLinks(CmdbLinks links)
    {
        return new ModelUpdateLinksStrict(links);
    }

    public AbstractModelUpdateRemoveLinks makeModelUpdateRemoveLinks(CmdbLinks links)
    {
        return new ModelUpdateRemoveLinksStrict(links);
    }

    public AbstractModelUpdateRemoveObjects makeModelUpdateRemoveObjects(CmdbObjectIds objectIds)
    {
        return new ModelUpdateRemoveObjectsStrict(objectIds);
    }
}
