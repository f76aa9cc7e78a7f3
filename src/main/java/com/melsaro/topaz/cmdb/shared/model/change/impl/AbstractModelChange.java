/*
 * Bridges the generic change dispatch to model listeners: execute narrows the listener by cast and
 * hands it to the subclass, which calls one callback.
 */
package com.melsaro.topaz.cmdb.shared.model.change.impl;

import com.melsaro.topaz.cmdb.shared.change.CmdbChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.shared.change.impl.AbstractCMDBChange;
import com.melsaro.topaz.cmdb.shared.model.change.CmdbModelChangeListenerFineGrained;

/**
 * Base class for changes of the model.
 */
abstract class AbstractModelChange extends AbstractCMDBChange
{
    /**
     * Any listener that is not a model listener throws ClassCastException here.
     */
    public final void execute(CmdbChangeListenerFineGrained changeListener)
    {
        // execute is final, so every model change reaches its listener only through this cast.
        executeModelChange((CmdbModelChangeListenerFineGrained) changeListener);
    }

    /**
     * Calls the listener's callback for this change.
     */
    protected abstract void executeModelChange(CmdbModelChangeListenerFineGrained changeListener);
}
