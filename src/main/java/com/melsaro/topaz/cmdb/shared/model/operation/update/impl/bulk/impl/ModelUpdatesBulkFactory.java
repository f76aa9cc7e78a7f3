/*
 * Gives the entry points for bulk updates: a caller picks strict or optimistic here and receives a
 * fresh first bulk of that kind.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.impl;

import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.ModelUpdateBulk;

/**
 * Creates the first bulk of a bulk update chain; each bulk creates its own successor.
 */
public class ModelUpdatesBulkFactory
{
    /**
     * @return a first bulk whose changes run as strict updates
     */
    public static ModelUpdateBulk createStrictModel()
    {
        // A new object on every call; later bulks come from addNextBulk on this one.
        return new ModelUpdateStrictBulkImpl();
    }

    /**
     * @return a first bulk whose changes run as optimistic updates (add or ignore, update if
     *         exists, add or update...)
     */
    public static ModelUpdateBulk createOptimistictModel()
    {
        return new ModelUpdateOptimisticBulkImpl();
    }
}
