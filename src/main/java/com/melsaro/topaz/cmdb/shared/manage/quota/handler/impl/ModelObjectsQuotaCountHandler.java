/*
 * Enforces the quota on the number of model objects of type "object". The current count for a
 * customer comes from a per-customer count-by-types query. The visitor decides how many objects a
 * request adds: an add-objects update counts its objects, and a bulk update sums those counts over
 * every update in every chained bulk.
 */
package com.melsaro.topaz.cmdb.shared.manage.quota.handler.impl;

import com.melsaro.topaz.cmdb.server.model.operation.query.impl.ModelQueryGetCountByTypes;
import com.melsaro.topaz.cmdb.shared.base.ErrorCode;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.operation.impl.AbstractModelOperationVisitor;
import com.melsaro.topaz.cmdb.shared.model.operation.update.ModelUpdate;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.AbstractModelUpdateBulks;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.ModelUpdateBulk;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.add.AbstractModelUpdateAddObjects;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

class ModelObjectsQuotaCountHandler extends AbstractQuotaCountHandler
{
    public ModelObjectsQuotaCountHandler(String customerQuotaName, String serverQuotaName)
    {
        super(customerQuotaName, serverQuotaName);
    }

    protected int getCountForCustomer(CmdbCustomerID customerID)
    {
        ArrayList derivedTypesNames = new ArrayList();
        derivedTypesNames.add("object");
        // Asks for a count of the single type "object"; the result list is read by position, so
        // entry 0 matches this one name.
        ModelQueryGetCountByTypes getCountByTypes = new ModelQueryGetCountByTypes(null, derivedTypesNames);
        invokeOperation(getCountByTypes, customerID);
        Integer objectCount = (Integer) getCountByTypes.getDerivedTypesCounts().get(0);
        return objectCount.intValue();
    }

    protected ErrorCode getErrorCode()
    {
        return ErrorCode.MODEL_OBJECTS_QUOTA_EXCEEDED;
    }

    protected QuotaCountHandlerVisitor getQuotaCountHandlerVisitor()
    {
        return new ModelObjectsQuotaVisitor();
    }

    /**
     * Visits one operation and keeps the resulting increase in its own field; checkQuota creates a
     * fresh instance for each check.
     */
    private static class ModelObjectsQuotaVisitor extends AbstractModelOperationVisitor implements QuotaCountHandlerVisitor
    {
        private int _countToIncrease;

        public void visit(ModelUpdate operation)
        {
            // Dispatches back into this visitor on the update's concrete type, so the add-objects
            // or bulk method below can record a count.
            operation.acceptModelVisitor(this);        
        }

        public void visit(AbstractModelUpdateAddObjects operation)
        {
            CmdbObjects objects = operation.getObjects();
            // A null object collection counts as zero, which makes checkQuota skip the quota
            // query.
            setCountToIncrease(objects == null ? 0 : objects.size());
        }

        public void visit(AbstractModelUpdateBulks operation)
        {
            int countToIncrease = 0;
            // One nested visitor is reused for every update in the chain, so it does not overwrite
            // this visitor's running total.
            ModelObjectsQuotaVisitor visitor = new ModelObjectsQuotaVisitor();
            ModelUpdateBulk currentBulk = operation.getModelUpdatesBulk();
            // The do-while touches the first bulk before any null test, so the operation must hold
            // at least one bulk.
            do
            {
                Collection operations = currentBulk.getModelUpdateOperations();
                for (Iterator itr = operations.iterator(); itr.hasNext();)
                {
                    ModelUpdate modelUpdate = (ModelUpdate) itr.next();
                    // Reset before each update: an update that records nothing, such as a removal,
                    // would otherwise add the previous update's count again.
                    visitor.setCountToIncrease(0);
                    modelUpdate.acceptModelVisitor(visitor);
                    // For example, a first bulk holding adds of 3 and 2 objects, chained to a bulk
                    // holding one removal, totals 3 + 2 + 0 = 5.
                    countToIncrease += visitor.getCountToIncrease();
                }
                currentBulk = currentBulk.getNextBulk();
            }
            while (currentBulk != null);
            setCountToIncrease(countToIncrease);
        }

        public int getCountToIncrease()
        {
            return _countToIncrease;
        }

        private void setCountToIncrease(int countToIncrease)
        {
            this._countToIncrease = countToIncrease;
        }
    }
}
