/*
 * Keeps the objects given at construction and hands them to onAddObjects; toString puts "Added
 * objects: " before their own text.
 */
package com.melsaro.topaz.cmdb.shared.model.change.impl;

import com.melsaro.topaz.cmdb.shared.model.change.CmdbModelChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;

/**
 * Objects were added to the model.
 */
class ModelAddObjectsChange extends AbstractModelChange
{
    private CmdbObjects _objects;

    ModelAddObjectsChange(CmdbObjects objects)
    {
        // The collection is kept by reference, not copied.
        _objects = objects;
    }

    protected void executeModelChange(CmdbModelChangeListenerFineGrained changeListener)
    {
        changeListener.onAddObjects(_objects);
    }

    public String toString()
    {
        return "Added objects: " + _objects;
    }
}
