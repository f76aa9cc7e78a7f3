/*
 * Keeps the updated links by reference and hands them to onUpdateLinks; toString puts "Updated
 * links: " before their text.
 */
package com.melsaro.topaz.cmdb.shared.model.change.impl;

import com.melsaro.topaz.cmdb.shared.model.change.CmdbModelChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;

/**
 * Links of the model were updated.
 */
class ModelUpdateLinksChange extends AbstractModelChange
{
    private CmdbLinks _links;

    ModelUpdateLinksChange(CmdbLinks links)
    {
        // There is no null check; a null is passed on to the listener as it is.
        _links = links;
    }

    protected void executeModelChange(CmdbModelChangeListenerFineGrained changeListener)
    {
        changeListener.onUpdateLinks(_links);
    }

    public String toString()
    {
        return "Updated links: " + _links;
    }
}
