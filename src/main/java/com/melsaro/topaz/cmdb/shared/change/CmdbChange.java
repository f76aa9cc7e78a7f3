package com.melsaro.topaz.cmdb.shared.change;

import java.io.Serializable;

/**
 * One atomic change made to the CMDB (model, class model, TQL, admin). A change knows which
 * listener method describes it: executing it on a fine grained listener calls that method.
 */
public interface CmdbChange extends Serializable
{
    /**
     * Notifies the listener of this change. The listener must be of the kind that listens to this
     * change's subsystem.
     */
    void execute(CmdbChangeListenerFineGrained changeListener);
}
