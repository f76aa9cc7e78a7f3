/*
 * Keeps the removed objects by reference and hands them to onRemoveObjects; toString puts "Removed
 * objects: " before their text.
 */
package com.melsaro.topaz.cmdb.shared.model.change.impl;

import com.melsaro.topaz.cmdb.shared.model.change.CmdbModelChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;

/**
 * Objects were removed from the model.
 */
class ModelRemoveObjectsChange extends AbstractModelChange
{
    private CmdbObjects _objects;

    ModelRemoveObjectsChange(CmdbObjects objects)
    {
        // The collection is not copied, so later edits to it are seen by the listener.
        _objects = objects;
    }

    protected void executeModelChange(CmdbModelChangeListenerFineGrained changeListener)
    {
        changeListener.onRemoveObjects(_objects);
    }

    public String toString()
    {
        return "Removed objects: " + _objects;
    }
}
