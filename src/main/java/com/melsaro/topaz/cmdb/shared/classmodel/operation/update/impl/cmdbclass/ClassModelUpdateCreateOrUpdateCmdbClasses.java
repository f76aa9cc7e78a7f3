/*
 * Applies a batch of class definitions to the class model, creating the classes listed by
 * getClasses2Add and updating those listed by getClasses2Update, one class at a time. The entry
 * point runs analyzeChange on the manager's current class model and then processes the add
 * collection before the update collection. Each class goes through its own pass, in which exactly
 * one of class2Add and class2Update is set and the overridden hooks below branch on that choice.
 * Per-class outcomes collect in the inherited success and failure sets, which are stored in the
 * response and can be read back with updateWithResponse.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.operation.update.impl.cmdbclass;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.classmodel.ClassModelManager;
import com.melsaro.topaz.cmdb.server.classmodel.CmdbModifiableClassModel;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClassDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClasses;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbModifiableClasses;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.impl.CmdbClassFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffs;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.impl.ClassModelAtomicDiffFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.ClassModelDiffInitiator;
import com.melsaro.topaz.cmdb.shared.classmodel.exception.ClassModelDiffValidationException;
import com.melsaro.topaz.cmdb.shared.classmodel.exception.ClassModelException;
import com.melsaro.topaz.cmdb.shared.classmodel.util.xml.XMLBuilder;
import com.melsaro.topaz.cmdb.shared.dal.exception.CmdbDalException;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.io.Serializable;
import java.util.Set;

public final class ClassModelUpdateCreateOrUpdateCmdbClasses extends AbstractClassModelUpdateCreateCmdbClasses {

    private static Log _logger = LogFactory.getEasyLog(ClassModelUpdateCreateOrUpdateCmdbClasses.class);

    /**
     * These keys are written by classmodelUpdateExecute and read by updateWithResponse, so both
     * sides must keep using the same strings.
     */
    private static final String KEY_SUCCESSES = "Successes";
    private static final String KEY_FAILURES = "Failures";

    public ClassModelUpdateCreateOrUpdateCmdbClasses(CmdbClasses cmdbClasses) {
        this(ClassModelDiffInitiator.FACTORY, cmdbClasses);
    }

    public ClassModelUpdateCreateOrUpdateCmdbClasses(ClassModelDiffInitiator initiator, CmdbClasses cmdbClasses) {
        super(initiator, cmdbClasses);
    }

    public String getOperationName() {
        return "classmodel update: create or update classes";
    }

    /**
     * Renders each class to add and then each class to update as XML, one per line, under its own
     * heading; when both collections are empty it returns an empty string, not null.
     */
    protected String getUpdateDescription() {
        StringBuffer sf = new StringBuffer();
        if (!getClasses2Add().isEmpty()) {
            sf.append("Create or Update Classes (create): ");
            ReadOnlyIterator iterClasses = getClasses2Add().getIterator();
            while (iterClasses.hasNext()) {
                CmdbClassDefinition cmdbClassDefinition = (CmdbClassDefinition)iterClasses.next();
                sf.append(XMLBuilder.toXml(CmdbClassFactory.createClassDefinition(cmdbClassDefinition)));
                sf.append("\n");
            }
        }
        if (!getClasses2Update().isEmpty()) {
            sf.append("Create or Update Classes (update): ");
            ReadOnlyIterator iterClasses = getClasses2Update().getIterator();
            while (iterClasses.hasNext()) {
                CmdbClassDefinition cmdbClassDefinition = (CmdbClassDefinition)iterClasses.next();
                sf.append(XMLBuilder.toXml(CmdbClassFactory.createClassDefinition(cmdbClassDefinition)));
                sf.append("\n");
            }
        }
        return sf.toString();
    }

    /**
     * Adds are processed before updates, and each collection pass commits and publishes
     * separately, so a failed update cannot undo adds that were already committed. The results are
     * stored only after both passes, so they cover both collections.
     */
    public final void classmodelUpdateExecute(ClassModelManager classModelManager,
                                              CmdbModifiableClassModel modifiableClassModel, CmdbResponse response)
            throws CmdbException {
        analyzeChange(classModelManager.getClassModel());

        classmodelUpdateExecute(classModelManager, modifiableClassModel,
                getClasses2Add(), true, response);
        classmodelUpdateExecute(classModelManager, modifiableClassModel,
                getClasses2Update(), false, response);
        // The casts let the inherited sets be stored as response results.
        response.addResult(KEY_SUCCESSES, (Serializable)getSuccesses());
        response.addResult(KEY_FAILURES, (Serializable)getFailures());
    }

    /**
     * Restores the success and failure sets from a response filled by classmodelUpdateExecute,
     * using the same keys.
     */
    public void updateWithResponse(CmdbResponse response) {
        Set successes = (Set)response.getResult(KEY_SUCCESSES);
        setSuccesses(successes);
        Set failures = (Set)response.getResult(KEY_FAILURES);
        setFailures(failures);
    }

    /**
     * Each class runs in its own pass. Any exception from a pass is logged, the class is put in
     * the failures set, and the loop moves on to the next class. For example, with three classes
     * where only the second throws, the successes are {first, third} and the failures are
     * {second}. The commit and postProcess step runs once after the loop, even if every class
     * failed or the collection was empty.
     */
    public void classmodelUpdateExecute(ClassModelManager classModelManager,
                                        CmdbModifiableClassModel modifiableClassModel, CmdbModifiableClasses classDefinitions, boolean isAdd, CmdbResponse response)
            throws CmdbException {

        ReadOnlyIterator iterClasses = classDefinitions.getIterator();
        while (iterClasses.hasNext()) {
            CmdbClassDefinition cmdbClassDefinition = (CmdbClassDefinition) iterClasses.next();
            try {
                classmodelUpdateExecute(classModelManager, modifiableClassModel, cmdbClassDefinition, isAdd, response);
            } catch (Exception ex) {
                if (isAdd) {
                    _logger.error(new StringBuffer().append("Failed to add class ").append(cmdbClassDefinition.getName()).toString(), ex);
                } else {
                    _logger.error(new StringBuffer().append("Failed to update class ").append(cmdbClassDefinition.getName()).toString(), ex);
                }
                // The diffs logged here belong only to the failed class, because each single-class
                // pass resets them first.
                _logger.error(new StringBuffer().append("Create or Update Classes: error performing diffs:\n").append(getDiffs()).toString());
                getFailures().add(cmdbClassDefinition);
                continue;
            }
            getSuccesses().add(cmdbClassDefinition);
        }
        // Errors from commit or postProcess are only logged, so the caller gets no exception and
        // the classes already recorded as successes stay there.
        try {
            commitUpdatesAndPublish(classModelManager, modifiableClassModel,
                    response);
            postProcess(classModelManager, modifiableClassModel);
        } catch (Exception ex) {
            _logger.error("Failed to commit updates and publish", ex);
            _logger.error(new StringBuffer().append("Create or Update Classes: error performing diffs:\n").append(getDiffs()).toString());
        }
    }

    /**
     * Handles one class. Its steps run in a fixed order: diffs are found, creator and modifier are
     * set, the clone is updated, then the result is validated and persisted.
     */
    public void classmodelUpdateExecute(ClassModelManager classModelManager,
                                        CmdbModifiableClassModel modifiableClassModel, CmdbClassDefinition cmdbClassDefinition, boolean isAdd, CmdbResponse response)
            throws CmdbException {
        // Starting from empty diffs keeps the previous class's diffs out of this pass.
        setDiffs(ClassModelAtomicDiffFactory.createDiffs());

        // The other slot is cleared so that the hooks act only on this one class.
        if (isAdd) {
            setClass2Add(cmdbClassDefinition);
            setClass2Update(null);
        } else {
            setClass2Update(cmdbClassDefinition);
            setClass2Add(null);
        }

        // This checks the whole batch collections, not the single class passed in.
        validate();
        // preProcess runs outside the try, so a failure there skips the rollback below.
        preProcess(classModelManager, modifiableClassModel);
        try {
            findDiffs(classModelManager, modifiableClassModel);
            setCreatorAndModifier(classModelManager, modifiableClassModel);
            updateCloneClassModel(classModelManager, modifiableClassModel);

            if (_logger.isDebugEnabled() && getUpdateDescription() != null) {
                _logger.debug(new StringBuffer().append("Changes: ").append(getUpdateDescription()).toString());
                logDiffs();
            }

            validate(classModelManager, modifiableClassModel);
            updatePersistency(classModelManager, modifiableClassModel);
        } catch (ClassModelDiffValidationException e) {
            classModelManager.rollBackUpdates();
            throw e;
        } catch (CmdbDalException e) {
            reloadClassModelFromPersistency(classModelManager, modifiableClassModel);
            classModelManager.rollBackUpdates();
            throw e;
        } catch (CmdbResponseException e) {
            reloadClassModelFromPersistency(classModelManager, modifiableClassModel);
            classModelManager.rollBackUpdates();
            throw e;
        }
    }

    /**
     * Throws when neither batch collection has a class. With both empty the loops never run a
     * pass, so this check is not reached.
     */
    protected void validate() {
        if (getClasses2Add().isEmpty() && getClasses2Update().isEmpty()) {
            throw new ClassModelException("No class to add niether to update");
        }
    }

    /**
     * The update helper receives the whole update collection, so it runs again on every
     * single-class pass.
     */
    protected void preProcess(ClassModelManager classModelManager, CmdbModifiableClassModel modifiableClassModel) {
        super.preProcess(classModelManager, modifiableClassModel);
        ClassModelUpdateUpdateCmdbClasses.preProcess(modifiableClassModel, getClasses2Update());
    }

    /**
     * Both paths change the manager's clone rather than the modifiableClassModel argument. The
     * update path also passes in the failures set and the current diffs.
     */
    protected void updateCloneClassModel(ClassModelManager classModelManager, CmdbModifiableClassModel modifiableClassModel) {
        if (getClass2Add() != null) {
            super.updateCloneClassModel(classModelManager, classModelManager.getClassModelClone());
        }
        if (getClass2Update() != null) {
            ClassModelUpdateUpdateCmdbClasses.updateCloneClassModel(classModelManager.getClassModelClone(),
                    getClass2Update(), getFailures(), getDiffs());
        }
    }

    /**
     * In the update path, the helper's result replaces the diffs that were reset at the start of
     * the pass.
     */
    protected void findDiffs(ClassModelManager classModelManager, CmdbModifiableClassModel modifiableClassModel) {
        if (getClass2Add() != null) {
            super.findDiffs(classModelManager, modifiableClassModel);
        }
        if (getClass2Update() != null) {
            ClassModelDiffs classModelDiffs =
                    ClassModelUpdateUpdateCmdbClasses.findDiffs(classModelManager, modifiableClassModel,
                    getClass2Update());
            setDiffs(classModelDiffs);
        }
    }

    /**
     * In the update path, the helper returns a definition that replaces class2Update. findDiffs
     * then runs again, so the diffs match the definition with its creator and modifier set.
     */
    protected void setCreatorAndModifier(ClassModelManager classModelManager, CmdbModifiableClassModel modifiableClassModel) {
        if (getClass2Add() != null) {
            super.setCreatorAndModifier(classModelManager, modifiableClassModel);
        }
        if (getClass2Update() != null) {
            CmdbClassDefinition classDefinition =
                    ClassModelUpdateUpdateCmdbClasses.setCreatorAndModifier(classModelManager, modifiableClassModel,
                    getClass2Update(), getDiffs(), getInitiator());
            setClass2Update(classDefinition);
            findDiffs(classModelManager, modifiableClassModel);
        }
    }

    /**
     * Update-specific checks run before the parent validation. The parent validation runs in both
     * the add and update paths.
     */
    protected void validate(ClassModelManager classModelManager,
                            CmdbModifiableClassModel modifiableClassModel) {
        if (getClass2Update() != null) {
            ClassModelUpdateUpdateCmdbClass.classUpdateCommonValidation(modifiableClassModel,
                    getClass2Update(), getInitiator());
        }
        super.validate(classModelManager, modifiableClassModel);
    }
}
