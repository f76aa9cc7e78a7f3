/*
 * A client-side constraint checker for one class, whose answers all come from the abstract
 * client-side parent.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;

/**
 * Constraint checker for one class on the client side. The client can see neither instances,
 * patterns, enrichments nor the server's class model, so no constraint on the class can be
 * confirmed there: every check keeps the default answer false, and an action that depends on one
 * is reported as recoverable, to be decided by the server.
 */
class ClientSideClassConstraintCheckerImpl extends AbstractClientSideConstraintChecker {

    /**
     * Read here only by toString, to name the class; it is never null after construction.
     */
    private CmdbClass _cmdbClass;

    ClientSideClassConstraintCheckerImpl(CmdbClass cmdbClass) {
        setCmdbClass(cmdbClass);
    }

    public String toString() {
        return "Client side constraint checker of class [" + _cmdbClass.getName() + "]";
    }

    private void setCmdbClass(CmdbClass cmdbClass) {
        // Rejecting null at construction keeps toString from failing later when it calls getName.
        if (cmdbClass == null) {
            throw new IllegalArgumentException("cmdbClass was null");
        }
        _cmdbClass = cmdbClass;
    }
}
