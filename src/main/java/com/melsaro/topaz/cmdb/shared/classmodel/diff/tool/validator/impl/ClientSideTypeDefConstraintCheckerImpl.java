/*
 * A client-side constraint checker for one type definition, whose answers all come from the
 * abstract client-side parent.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;

/**
 * Constraint checker for one type definition on the client side. The client cannot see which
 * attributes of the server's class model use the type definition, so its usage check keeps the
 * default answer false and the action is left to the server to decide.
 */
class ClientSideTypeDefConstraintCheckerImpl extends AbstractClientSideConstraintChecker {

    /**
     * Read here only by toString, to name the type definition; it is never null after
     * construction.
     */
    private CmdbTypeDef _cmdbTypeDef;

    ClientSideTypeDefConstraintCheckerImpl(CmdbTypeDef cmdbTypeDef) {
        setCmdbTypeDef(cmdbTypeDef);
    }

    public String toString() {
        return "Client side constraint checker of type definition [" + _cmdbTypeDef.getName() + "]";
    }

    private void setCmdbTypeDef(CmdbTypeDef cmdbTypeDef) {
        // Rejecting null at construction keeps toString from failing later when it calls getName.
        if (cmdbTypeDef == null) {
            throw new IllegalArgumentException("cmdbTypeDef was null");
        }
        _cmdbTypeDef = cmdbTypeDef;
    }
}
