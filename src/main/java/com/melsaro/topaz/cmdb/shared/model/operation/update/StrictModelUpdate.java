package com.melsaro.topaz.cmdb.shared.model.operation.update;

/**
 * A model update that fails as a whole when any element can't be applied as asked (adding an
 * existing element, updating or removing a missing one).
 */
public interface StrictModelUpdate extends ModelExternalUpdate
{
}
