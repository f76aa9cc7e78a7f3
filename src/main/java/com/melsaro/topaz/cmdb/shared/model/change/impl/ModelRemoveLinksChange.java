/*
 * Keeps the removed links and an object-ID-to-class-name map by reference, and calls the
 * two-argument onRemoveLinks with both.
 */
package com.melsaro.topaz.cmdb.shared.model.change.impl;

import com.melsaro.topaz.cmdb.shared.model.change.CmdbModelChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;

import java.util.Map;

/**
 * Links were removed from the model; the class names of their ends go along, since the ends may
 * be gone too.
 */
class ModelRemoveLinksChange extends AbstractModelChange
{
    private CmdbLinks _links;
    private Map _objectIDToClassName;

    ModelRemoveLinksChange(CmdbLinks links, Map objectIDToClassName)
    {
        _links = links;
        _objectIDToClassName = objectIDToClassName;
    }

    protected void executeModelChange(CmdbModelChangeListenerFineGrained changeListener)
    {
        // A listener that keeps the default from AbstractModelChangeListenerFineGrained drops the
        // map here.
        changeListener.onRemoveLinks(_links, _objectIDToClassName);
    }

    public String toString()
    {
        // The map is not printed.
        return "Removed links: " + _links;
    }
}
