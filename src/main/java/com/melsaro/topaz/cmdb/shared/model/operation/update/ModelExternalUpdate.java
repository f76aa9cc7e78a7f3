package com.melsaro.topaz.cmdb.shared.model.operation.update;

/**
 * A model update requested from outside the model subsystem (an API caller, a bulk, a task): it
 * is run by the model update manager and its changes are published.
 */
public interface ModelExternalUpdate extends ModelUpdate
{
}
