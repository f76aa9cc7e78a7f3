package com.melsaro.topaz.cmdb.shared.manage.admin.notificaion.change;

import com.melsaro.topaz.cmdb.shared.change.CmdbChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.shared.change.impl.AbstractCMDBChange;
import com.melsaro.topaz.cmdb.shared.manage.admin.notificaion.listener.CmdbAdminChangeListenerFineGrained;

/**
* Base class for changes of admin
*/
abstract class AbstractCmdbAdminChange extends AbstractCMDBChange{

    public AbstractCmdbAdminChange(){
    }

    /**
     * Execute on listener notifying change by fine grained mechanism
     * @param changeListener listener interface which knows to notify on such change.
     */
    public final void execute(CmdbChangeListenerFineGrained changeListener){
        // Final, so subclasses implement executeCmdbAdminChange instead. Any listener that is not
        // an admin listener throws ClassCastException here.
        executeCmdbAdminChange((CmdbAdminChangeListenerFineGrained)changeListener);
    }

    /**
     * Execute on listener notifying admin changes.
     * @param changeListener listener interface which knows to notify on such change.
     */
    abstract protected void executeCmdbAdminChange(CmdbAdminChangeListenerFineGrained changeListener);
}
