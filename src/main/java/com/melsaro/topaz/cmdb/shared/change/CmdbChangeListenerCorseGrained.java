/*
 * Listener variant that receives all the changes of a deployment in one call.
 */
package com.melsaro.topaz.cmdb.shared.change;

/**
 * Receives the changes of a deployment as one set.
 */
public interface CmdbChangeListenerCorseGrained extends CmdbChangeListener
{
    void onChanges(CmdbChanges changes);
}
