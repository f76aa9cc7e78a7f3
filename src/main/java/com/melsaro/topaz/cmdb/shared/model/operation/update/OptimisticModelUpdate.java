package com.melsaro.topaz.cmdb.shared.model.operation.update;

/**
 * A model update that applies what it can: elements that can't be applied as asked are ignored
 * (or, for add-or-update, updated).
 */
public interface OptimisticModelUpdate extends ModelExternalUpdate
{
}
