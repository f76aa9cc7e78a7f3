/*
 * The callback set a model listener implements: one method for each object or link change kind,
 * with two forms for removed links.
 */
package com.melsaro.topaz.cmdb.shared.model.change;

import com.melsaro.topaz.cmdb.shared.change.CmdbChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;

import java.util.Map;

/**
 * Fine grained listener to model changes: each kind of model change has its own callback.
 */
public interface CmdbModelChangeListenerFineGrained extends CmdbChangeListenerFineGrained
{
    void onAddObjects(CmdbObjects addedObjects);

    void onRemoveObjects(CmdbObjects removedObjects);

    void onUpdateObjects(CmdbObjects updatedObjects);

    void onAddLinks(CmdbLinks addedLinks);

    /**
     * ModelRemoveLinksChange calls the two-argument form; AbstractModelChangeListenerFineGrained
     * forwards that form to this one.
     */
    void onRemoveLinks(CmdbLinks removedLinks);

    /**
     * @param objectIDToClassName the class names of the removed links' ends, by object ID
     */
    void onRemoveLinks(CmdbLinks removedLinks, Map objectIDToClassName);

    void onUpdateLinks(CmdbLinks updatedLinks);
}
