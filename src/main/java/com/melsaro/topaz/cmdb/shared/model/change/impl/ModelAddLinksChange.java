/*
 * Keeps the links given at construction and hands them to onAddLinks. The reference isn't copied,
 * so later edits to the collection show up in the callback.
 */
package com.melsaro.topaz.cmdb.shared.model.change.impl;

import com.melsaro.topaz.cmdb.shared.model.change.CmdbModelChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;

/**
 * Links were added to the model.
 */
class ModelAddLinksChange extends AbstractModelChange
{
    private CmdbLinks _links;

    ModelAddLinksChange(CmdbLinks links)
    {
        _links = links;
    }

    protected void executeModelChange(CmdbModelChangeListenerFineGrained changeListener)
    {
        changeListener.onAddLinks(_links);
    }

    public String toString()
    {
        return "Added links: " + _links;
    }
}
