/*
 * Listener variant bracketed by a start call and a finish call; each change in between arrives
 * through CmdbChange.execute.
 */
package com.melsaro.topaz.cmdb.shared.change;

/**
 * Receives each change of a deployment by its own method: the deployment calls onStartDeployment,
 * then executes every change on the listener, then calls onFinishDeployment.
 */
public interface CmdbChangeListenerFineGrained extends CmdbChangeListener
{
    void onStartDeployment();

    void onFinishDeployment();
}
