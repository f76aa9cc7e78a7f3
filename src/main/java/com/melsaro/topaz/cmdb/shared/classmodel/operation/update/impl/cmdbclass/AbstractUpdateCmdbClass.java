/*
 * Holds the state of an update that concerns one class definition. The requested definition is
 * fixed at construction and never null, and analyzeChange copies it into exactly one of two slots,
 * add or update, depending on whether the model already knows a class with its name. Subclasses
 * branch on which slot is non-null and may overwrite a slot with an updated definition.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.operation.update.impl.cmdbclass;

import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClassDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.ClassModelDiffInitiator;
import com.melsaro.topaz.cmdb.shared.classmodel.operation.update.impl.AbstractClassModelDiffsUpdate;

public abstract class AbstractUpdateCmdbClass extends AbstractClassModelDiffsUpdate {

    /**
     * The requested definition; setCmdbClass rejects null, so it is always set after construction.
     */
    private CmdbClassDefinition _cmdbClass;
    private CmdbClassDefinition _class2Add;
    private CmdbClassDefinition _class2Update;

    public AbstractUpdateCmdbClass(final ClassModelDiffInitiator initiator, final CmdbClassDefinition cmdbClass) {
        super(initiator);
        setCmdbClass(cmdbClass);
    }

    /**
     * This method analyzes the change to be made - whether to create or to
     * update an existing class
     *
     * @param classModel
     */
    protected void analyzeChange(final CmdbClassModel classModel) {
        //find out what to do
        if (classModel.getClass(getCmdbClass().getName()) == null) {
            setClass2Add(getCmdbClass());
        } else {
            setClass2Update(getCmdbClass());
        }
    }

    protected CmdbClassDefinition getCmdbClass() {
        return _cmdbClass;
    }

    /**
     * Private, so the requested definition can only be set once through the constructor.
     */
    private void setCmdbClass(CmdbClassDefinition cmdbClass) {
        if (cmdbClass == null) {
            throw new IllegalArgumentException("class is null !!!");
        }
        _cmdbClass = cmdbClass;
    }

    protected CmdbClassDefinition getClass2Add() {
        return _class2Add;
    }

    /**
     * Left open to subclasses, which replace the pending definition with the one returned by the
     * class updater.
     */
    protected void setClass2Add(CmdbClassDefinition class2Add) {
        _class2Add = class2Add;
    }

    protected CmdbClassDefinition getClass2Update() {
        return _class2Update;
    }

    protected void setClass2Update(CmdbClassDefinition class2Update) {
        _class2Update = class2Update;
    }

}
