/*
 * Base class for server-side constraint checkers: it holds a SubsystemManager, checked for null
 * when the object is built, and answers false to every ConstraintChecker query. Subclasses
 * override only the checks they actually perform and reach the manager through the protected
 * getter.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.ConstraintChecker;

/**
 * Server side constraint checker holding the subsystem manager; no constraint is checked by default.
 */
abstract class AbstractServerConstraintChecker implements ConstraintChecker {

    SubsystemManager _subsystemManager;

    /**
     * The constructor goes through the setter so that a null manager fails with
     * IllegalArgumentException before the object can be used.
     */
    AbstractServerConstraintChecker(SubsystemManager subsystemManager) {
        setSubsystemManager(subsystemManager);
    }

    /* (non-Javadoc)
      * @see ConstraintChecker#checkInstances()
      */

    public boolean checkInstances() {
        // False means this check is skipped; this holds for each check below unless a subclass
        // overrides it.
        return false;
    }

    /* (non-Javadoc)
      * @see ConstraintChecker#checkConcreteInstances()
      */

    public boolean checkConcreteInstances() {
        return false;
    }


    /* (non-Javadoc)
      * @see ConstraintChecker#checkPatterns()
      */

    public boolean checkPatterns() {
        return false;
    }

    /* (non-Javadoc)
      * @see ConstraintChecker#checkPatterns(CmdbAttribute)
      */

    public boolean checkPatterns(CmdbAttribute attribute) {
        return false;
    }

    /* (non-Javadoc)
      * @see ConstraintChecker#checkEnrichments()
      */

    public boolean checkEnrichments() {
        return false;
    }

    /* (non-Javadoc)
      * @see ConstraintChecker#checkEnrichments(CmdbAttribute)
      */

    public boolean checkEnrichments(CmdbAttribute attribute) {
        return false;
    }

    /* (non-Javadoc)
      * @see ConstraintChecker#checkDescendentsExist()
      */

    public boolean checkDescendentsExist() {
        return false;
    }

    /* (non-Javadoc)
      * @see ConstraintChecker#checkTypedefUsage()
      */

    public boolean checkTypedefUsage() {
        return false;
    }


    /**
     * Subclasses use this getter, since only the private setter assigns the field within this
     * class.
     */
    protected SubsystemManager getSubsystemManager() {
        return this._subsystemManager;
    }

    private void setSubsystemManager(SubsystemManager subsystemManager) {
        // Rejects null here so later getSubsystemManager() calls can rely on a non-null value.
        if (subsystemManager == null) {
            throw new IllegalArgumentException("subsystemManager was null");
        }
        this._subsystemManager = subsystemManager;
    }
}
