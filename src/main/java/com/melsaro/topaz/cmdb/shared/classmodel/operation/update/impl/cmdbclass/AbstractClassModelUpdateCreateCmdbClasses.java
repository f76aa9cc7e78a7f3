/*
 * Implements the add-class steps for the multi-class operation, always working on the single
 * current class held in getClass2Add rather than on the whole collection. Adding to the cloned
 * model catches any exception, logs it and records the definition in the failures set instead of
 * letting it propagate, while the diff and updater steps do not catch. findDiffs and
 * setCreatorAndModifier each replace the stored diffs with a set holding one add diff, so at any
 * moment the diffs describe only the current class. The three-argument constructor lets the caller
 * supply the successes and failures sets that receive the outcome.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.operation.update.impl.cmdbclass;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.classmodel.ClassModelManager;
import com.melsaro.topaz.cmdb.server.classmodel.CmdbModifiableClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClassDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClasses;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelAtomicDiff;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffs;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.impl.ClassModelAtomicDiffFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.updater.ClassUpdaterTool;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.updater.impl.UpdaterToolFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.ClassModelDiffInitiator;
import com.melsaro.topaz.cmdb.shared.notification.service.util.ChangesPublisher;

import java.util.Set;

public abstract class AbstractClassModelUpdateCreateCmdbClasses extends AbstractUpdateCmdbClasses {
    private static final Log _logger = LogFactory.getEasyLog(AbstractClassModelUpdateCreateCmdbClasses.class);

    /**
     * The delegated constructor first installs fresh empty sets in the base class; the caller's
     * sets then replace them, so results land in the caller's own sets, and a null set throws
     * IllegalArgumentException from the setter.
     */
    public AbstractClassModelUpdateCreateCmdbClasses(final CmdbClasses cmdbClasses, final Set successes, final Set failures) {
        this(ClassModelDiffInitiator.FACTORY, cmdbClasses);
        setSuccesses(successes);
        setFailures(failures);
    }

    public AbstractClassModelUpdateCreateCmdbClasses(final ClassModelDiffInitiator initiator, final CmdbClasses cmdbClasses) {
        super(initiator, cmdbClasses);
    }

    protected void preProcess(final ClassModelManager classModelManager, final CmdbModifiableClassModel modifiableClassModel) {
        //no-op
    }

    protected void updateCloneClassModel(final ClassModelManager classModelManager, final CmdbModifiableClassModel modifiableClassModel) {
        // A failed add is absorbed here: the method returns normally, so callers learn of the
        // failure only through getFailures.
        try {
            modifiableClassModel.addClass(getClass2Add());
        } catch (Exception ex) {
            _logger.error("Failed to add class " + getClass2Add() + " " + ex);
            // Logs the diffs stored at the moment of failure, which findDiffs has not yet replaced
            // for this class if it runs later.
            _logger.error("Create Classes: error performing diffs:\n" + getDiffs());
            getFailures().add(getClass2Add());
        }
    }

    /**
     * Resolves the current definition against the modifiable model and stores a fresh diff set
     * holding only one add-class diff for it.
     */
    protected void findDiffs(final ClassModelManager classModelManager, final CmdbModifiableClassModel modifiableClassModel) {
        final CmdbClassDefinition classDefinition = getClass2Add();
        final CmdbClass resolvedClass =
                modifiableClassModel.resolveCmdbClassDefinition(classDefinition);

        final ClassModelAtomicDiff atomicDiff = ClassModelAtomicDiffFactory.createAddClass(resolvedClass);
        final ClassModelDiffs diffs = ClassModelAtomicDiffFactory.createDiffs();
        diffs.add(atomicDiff);
        this.setDiffs(diffs);
    }

    protected void setCreatorAndModifier(final ClassModelManager classModelManager, final CmdbModifiableClassModel modifiableClassModel) {
        final CmdbClassDefinition classDefinition = getClass2Add();

        final ClassUpdaterTool classUpdaterTool = UpdaterToolFactory.createClassUpdater(modifiableClassModel, classDefinition, getInitiator());
        // Publishes the diffs currently stored, so findDiffs must have run for this class first.
        ChangesPublisher.publish(classUpdaterTool, getDiffs());
        // The updater's result becomes the current definition, and the add diff below is rebuilt
        // from it so that both agree.
        setClass2Add(classUpdaterTool.getUpdatedClass().getClassDefinition());

        ClassModelAtomicDiff atomicDiff = ClassModelAtomicDiffFactory.createAddClass(classUpdaterTool.getUpdatedClass());
        ClassModelDiffs diffs = ClassModelAtomicDiffFactory.createDiffs();
        diffs.add(atomicDiff);
        setDiffs(diffs);
    }
}
