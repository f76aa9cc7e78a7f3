package com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.ConstraintChecker;

/**
 * Client side constraint checker: no constraint is checked by default.
 */
abstract class AbstractClientSideConstraintChecker implements ConstraintChecker {

    /* (non-Javadoc)
      * @see ConstraintChecker#checkInstances()
      */

    public boolean checkInstances() {
        // Every check defaults to false, so a client-side subclass runs only the checks it
        // overrides; any check it leaves alone is skipped.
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
        // The attribute is ignored here; an attribute-specific answer exists only where a subclass
        // overrides this.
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
}
