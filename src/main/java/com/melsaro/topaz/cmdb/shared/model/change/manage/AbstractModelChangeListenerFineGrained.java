/*
 * The base a model listener extends. The constructor fixes the MODEL subsystem with the given
 * customer, and the two-argument onRemoveLinks is folded into the one-argument form. Subclasses
 * must supply the other callbacks themselves.
 */
package com.melsaro.topaz.cmdb.shared.model.change.manage;

import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.change.impl.AbstractCmdbChangeListener;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.model.change.CmdbModelChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;

import java.util.Map;

/**
 * Base of the fine grained listeners to model changes: bound to the MODEL subsystem, so changes
 * published for that subsystem and customer reach it.
 */
public abstract class AbstractModelChangeListenerFineGrained extends AbstractCmdbChangeListener implements CmdbModelChangeListenerFineGrained
{
    protected AbstractModelChangeListenerFineGrained(CmdbCustomerID customerID)
    {
        super(CmdbConstants.Subsystem.MODEL, customerID);
    }

    /**
     * Listeners that don't need the end class names get the removed links through
     * onRemoveLinks(CmdbLinks).
     */
    public void onRemoveLinks(CmdbLinks removedLinks, Map objectIDToClassName)
    {
        // The class name map is discarded; override this method to use it.
        onRemoveLinks(removedLinks);
    }
}
