/*
 * Bulk update in optimistic mode. It only chooses the bulk chain implementation and admits
 * optimistic operations, each of which adds itself to the chain starting from the head and records
 * its inputs in the shared initial info. Execution, statistics and audit messages come from
 * AbstractModelUpdateBulks.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk;

import com.melsaro.topaz.cmdb.shared.model.changer.Changer;
import com.melsaro.topaz.cmdb.shared.model.operation.update.OptimisticModelUpdate;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.AbstractExternalModelUpdate;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.impl.ModelUpdatesBulkFactory;

public class ModelUpdateBulksOptimistic extends AbstractModelUpdateBulks
{
    public ModelUpdateBulksOptimistic()
    {
        this(Changer.EMPTY_CHANGER);
    }

   public ModelUpdateBulksOptimistic(Changer changer)
    {
		super(changer);
    }

    public String getOperationName()
    {
        return "Model Update: Update model with bulk of operations in OPTIMISTIC mode";
    }

	public void addOptimisticModelUpdateOperation(OptimisticModelUpdate optimisticModelUpdate)
	{
		// Rejects null; a non-null argument must also be an AbstractExternalModelUpdate, or the
		// cast below throws ClassCastException.
		if (optimisticModelUpdate == null)
		{
			throw new IllegalArgumentException("Couldn't append 'null' strict model update operation");
		}

		((AbstractExternalModelUpdate)optimisticModelUpdate).addModelUpdateOperation(getModelUpdatesBulk(), getBulkInitialInfo());
	}

	/**
	 * Called by the base class when the chain head is first needed, so the factory's optimistic
	 * bulk becomes the head of the whole chain.
	 */
	protected ModelUpdateBulk createUpdateBulk()
	{
		return ModelUpdatesBulkFactory.createOptimistictModel();
	}
}
