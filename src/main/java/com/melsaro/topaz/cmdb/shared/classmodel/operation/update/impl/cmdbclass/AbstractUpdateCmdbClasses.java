/*
 * Holds the state of an update that concerns a collection of class definitions. The constructor
 * stores the input collection, which must not be null, and creates empty add and update
 * collections and empty successes and failures sets. analyzeChange walks the input once and files
 * each definition under add or update by looking its name up in the given model. Separate
 * single-class slots hold the one definition that the per-class steps in subclasses work on;
 * analyzeChange does not fill them.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.operation.update.impl.cmdbclass;

import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClassDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClasses;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbModifiableClasses;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.impl.CmdbClassFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.ClassModelDiffInitiator;
import com.melsaro.topaz.cmdb.shared.classmodel.operation.update.impl.AbstractClassModelDiffsUpdate;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.HashSet;
import java.util.Set;

public abstract class AbstractUpdateCmdbClasses extends AbstractClassModelDiffsUpdate {
    /**
     * The input definitions; never null after construction.
     */
    private CmdbClasses _cmdbClasses;
    /**
     * Definitions whose names were not found in the model during analyzeChange.
     */
    private CmdbModifiableClasses _classes2Add;
    /**
     * Definitions whose names were already present in the model during analyzeChange.
     */
    private CmdbModifiableClasses _classes2Update;
    private Set _successes;
    private Set _failures;

    /**
     * Current-class slots read and replaced by the per-class add steps; they are separate from the
     * two collections above.
     */
    private CmdbClassDefinition _class2Add;
    private CmdbClassDefinition _class2Update;

    public AbstractUpdateCmdbClasses(final ClassModelDiffInitiator initiator, final CmdbClasses cmdbClasses) {
        super(initiator);
        setCmdbClasses(cmdbClasses);
        // Created empty so analyzeChange can add to them without null checks.
        setClasses2Add(CmdbClassFactory.createClasses());
        setClasses2Update(CmdbClassFactory.createClasses());
        // Defaults that a subclass constructor may replace with caller-supplied sets.
        setSuccesses(new HashSet());
        setFailures(new HashSet());
    }

    /**
     * This method analyzes the changes to be made - whether to create or to
     * update an existing class
     *
     * @param classModel
     */
    protected void analyzeChange(final CmdbClassModel classModel) {
        // Each input definition lands in exactly one of the two collections; for example, with
        // input A and B and a model that already has B, A goes to classes2Add and B goes to
        // classes2Update.
        final ReadOnlyIterator iterClasses = getCmdbClasses().getIterator();
        while (iterClasses.hasNext()) {
            // Assumes the iterator yields CmdbClassDefinition elements; any other element type
            // throws ClassCastException here.
            final CmdbClassDefinition cmdbClass = (CmdbClassDefinition) iterClasses.next();
            if (classModel.getClass(cmdbClass.getName()) == null) {
                getClasses2Add().add(cmdbClass);
            } else {
                getClasses2Update().add(cmdbClass);
            }
        }
    }

    protected CmdbClasses getCmdbClasses() {
        return _cmdbClasses;
    }

    /**
     * Private and null-checked, so the input collection is set once at construction and never
     * null.
     */
    private void setCmdbClasses(CmdbClasses cmdbClasses) {
        if (cmdbClasses == null) {
            throw new IllegalArgumentException("cmdb classes is null!!!");
        }
        _cmdbClasses = cmdbClasses;
    }

    protected CmdbModifiableClasses getClasses2Add() {
        return _classes2Add;
    }

    private void setClasses2Add(CmdbModifiableClasses classes2Add) {
        if (classes2Add == null) {
            throw new IllegalArgumentException("classes2Add is null");
        }
        _classes2Add = classes2Add;
    }

    protected CmdbModifiableClasses getClasses2Update() {
        return _classes2Update;
    }

    private void setClasses2Update(CmdbModifiableClasses classes2Update) {
        if (classes2Update == null) {
            throw new IllegalArgumentException("classes2Update is null");
        }
        _classes2Update = classes2Update;
    }

    /**
     * Returns the field itself, so callers see and can change the same set the operation fills.
     */
    public Set getSuccesses() {
        return _successes;
    }

    /**
     * Rejects null with IllegalArgumentException, so getSuccesses never returns null.
     */
    protected void setSuccesses(final Set successes) {
        if (successes == null) {
            throw new IllegalArgumentException("successes is null");
        }
        _successes = successes;
    }

    public Set getFailures() {
        return _failures;
    }

    /**
     * Rejects null with IllegalArgumentException, so getFailures never returns null and failed
     * adds can always be recorded.
     */
    protected void setFailures(final Set failures) {
        if (failures == null) {
            throw new IllegalArgumentException("failures is null");
        }
        _failures = failures;
    }

    protected CmdbClassDefinition getClass2Add() {
        return _class2Add;
    }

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
