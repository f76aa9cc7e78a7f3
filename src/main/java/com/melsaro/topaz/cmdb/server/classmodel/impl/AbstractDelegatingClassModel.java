/*
 * Forwards every CmdbClassModel question to the model getClassModel returns, so a subclass
 * supplies only that model and may rebuild or replace it between questions without its callers
 * noticing. Each method makes one getClassModel call and passes the delegate's result back
 * unchanged.
 */
package com.melsaro.topaz.cmdb.server.classmodel.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClassDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClasses;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDefs;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLinks;

/**
 * A class model that answers every question with the class model getClassModel returns at the
 * time of the question.
 */
abstract class AbstractDelegatingClassModel implements CmdbClassModel {

    /**
     * Called once per question; a null result makes every question throw NullPointerException. The
     * modifiable class model resolves its definition here on the first question after a change.
     */
    protected abstract CmdbClassModel getClassModel();

    public CmdbClass getClass(String className) {
        return getClassModel().getClass(className);
    }

    public CmdbClasses getAllClasses() {
        return getClassModel().getAllClasses();
    }

    public CmdbClasses getAllDescendentClasses(String className) {
        return getClassModel().getAllDescendentClasses(className);
    }

    public CmdbClasses getClassesByQualifier(String qualifierName) {
        return getClassModel().getClassesByQualifier(qualifierName);
    }

    public CmdbTypeDefs getAllTypeDefs() {
        return getClassModel().getAllTypeDefs();
    }

    public CmdbValidLinks getAllValidLinks() {
        return getClassModel().getAllValidLinks();
    }

    public boolean isTypeOf(String ancestorClassName, String className) {
        return getClassModel().isTypeOf(ancestorClassName, className);
    }

    public boolean isDescendant(String ancestorClassName, String className) {
        return getClassModel().isDescendant(ancestorClassName, className);
    }

    public boolean isLeaf(String className) {
        return getClassModel().isLeaf(className);
    }

    public boolean isLinkValid(String linkClassName, String end1ClassName, String end2ClassName) {
        return getClassModel().isLinkValid(linkClassName, end1ClassName, end2ClassName);
    }

    /**
     * The modifiable class model uses this to turn an incoming class definition into a class
     * against the model as it is before the change.
     */
    public CmdbClass resolveCmdbClassDefinition(CmdbClassDefinition classDefinition) {
        return getClassModel().resolveCmdbClassDefinition(classDefinition);
    }
}
