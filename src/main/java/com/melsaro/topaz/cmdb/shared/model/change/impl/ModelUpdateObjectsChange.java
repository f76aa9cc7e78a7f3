/*
 * Keeps the updated objects by reference and hands them to onUpdateObjects; toString puts "Updated
 * objects: " before their text.
 */
package com.melsaro.topaz.cmdb.shared.model.change.impl;

import com.melsaro.topaz.cmdb.shared.model.change.CmdbModelChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;

/**
 * Objects of the model were updated.
 */
class ModelUpdateObjectsChange extends AbstractModelChange
{
    private CmdbObjects _objects;

    ModelUpdateObjectsChange(CmdbObjects objects)
    {
        // The collection is not copied, so later edits to it are seen by the listener.
        _objects = objects;
    }

    protected void executeModelChange(CmdbModelChangeListenerFineGrained changeListener)
    {
        changeListener.onUpdateObjects(_objects);
    }

    public String toString()
    {
        return "Updated objects: " + _objects;
    }
}
