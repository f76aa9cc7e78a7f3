/*
 * Collects the IDs of objects and links removed during a deployment, and publishes them in one
 * batch through a raw-event publisher when the deployment finishes. onStartDeployment creates a
 * fresh, empty ID collection. onRemoveObjects and onRemoveLinks add to it, and onFinishDeployment
 * sends it if it is not empty. Add and update callbacks do nothing. startUp loads the whole class
 * model once and caches it. The ID collection is the shared state, so onStartDeployment must run
 * before any remove callback or finish.
 */
package com.melsaro.topaz.cmdb.history.server.rawevent.listener;

import com.melsaro.topaz.cmdb.shared.change.CmdbChangeListenerFineGrained;

public interface ModelChangeListenerFineGrained extends CmdbChangeListenerFineGrained {

}
