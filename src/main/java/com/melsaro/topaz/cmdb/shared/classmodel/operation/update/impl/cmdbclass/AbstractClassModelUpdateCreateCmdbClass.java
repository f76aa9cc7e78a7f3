/*
 * Implements the steps that add one new class to a class model through a diff update.
 * updateCloneClassModel puts the pending definition from getClass2Add into the modifiable model.
 * findDiffs stores a single add-class diff built from that definition as resolved against the
 * model. setCreatorAndModifier publishes the stored diffs to a class updater tool, takes its
 * updated class as the new pending definition and rebuilds the single add diff from it. preProcess
 * does nothing here, and every other step reads the pending definition that analyzeChange in the
 * parent chose.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.operation.update.impl.cmdbclass;

import com.melsaro.topaz.cmdb.server.classmodel.ClassModelManager;
import com.melsaro.topaz.cmdb.server.classmodel.CmdbModifiableClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClassDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelAtomicDiff;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffs;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.impl.ClassModelAtomicDiffFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.updater.ClassUpdaterTool;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.updater.impl.UpdaterToolFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.ClassModelDiffInitiator;
import com.melsaro.topaz.cmdb.shared.notification.service.util.ChangesPublisher;

public abstract class AbstractClassModelUpdateCreateCmdbClass extends AbstractUpdateCmdbClass {
    /**
     * Uses ClassModelDiffInitiator.FACTORY as the initiator when the caller does not pass one.
     */
    public AbstractClassModelUpdateCreateCmdbClass(CmdbClassDefinition cmdbClass) {
        this(ClassModelDiffInitiator.FACTORY, cmdbClass);
    }

    public AbstractClassModelUpdateCreateCmdbClass(ClassModelDiffInitiator initiator, CmdbClassDefinition cmdbClass) {
        super(initiator, cmdbClass);
    }

    protected void preProcess(final ClassModelManager classModelManager, final CmdbModifiableClassModel modifiableClassModel) {
        //no-op
    }

    protected void updateCloneClassModel(final ClassModelManager classModelManager, final CmdbModifiableClassModel modifiableClassModel) {
        modifiableClassModel.addClass(getClass2Add());
    }

    /**
     * Resolves the pending definition against the modifiable model into a full CmdbClass, then
     * replaces any stored diffs with a fresh set holding only one add-class diff for it.
     */
    protected void findDiffs(final ClassModelManager classModelManager, final CmdbModifiableClassModel modifiableClassModel) {
        final CmdbClass resolvedClass =
                modifiableClassModel.resolveCmdbClassDefinition(getClass2Add());

        final ClassModelAtomicDiff atomicDiff =
                ClassModelAtomicDiffFactory.createAddClass(resolvedClass);

        final ClassModelDiffs diffs = ClassModelAtomicDiffFactory.createDiffs();
        diffs.add(atomicDiff);
        this.setDiffs(diffs);
    }

    /**
     * Publishes whatever diffs are stored at this point, which findDiffs sets, so findDiffs has to
     * have run first for the published diff to describe this class.
     */
    protected void setCreatorAndModifier(final ClassModelManager classModelManager, final CmdbModifiableClassModel modifiableClassModel) {

        final ClassUpdaterTool classUpdaterTool = UpdaterToolFactory.createClassUpdater(modifiableClassModel, getClass2Add(), getInitiator());
        ChangesPublisher.publish(classUpdaterTool, getDiffs());
        // The updater's result replaces the pending definition, so later reads of getClass2Add see
        // the class as the updater left it.
        setClass2Add(classUpdaterTool.getUpdatedClass().getClassDefinition());

        // The diff is rebuilt from the updated class so that the stored add diff no longer
        // describes the earlier resolved class.
        final ClassModelAtomicDiff atomicDiff =
                ClassModelAtomicDiffFactory.createAddClass(classUpdaterTool.getUpdatedClass());
        final ClassModelDiffs diffs = ClassModelAtomicDiffFactory.createDiffs();
        diffs.add(atomicDiff);
        this.setDiffs(diffs);
    }
}
