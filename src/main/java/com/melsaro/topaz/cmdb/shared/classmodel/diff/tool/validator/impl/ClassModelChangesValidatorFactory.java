/*
 * Static factory that builds class-model change validators and constraint checkers. Validators are
 * user-initiated or factory-initiated, each with or without a SubsystemManager. Server-side
 * checkers are chosen from the local setting "dal.update.class.model.enabled" and, for classes,
 * from whether the class model subsystem environment is in upgrade mode. Overloads that take no
 * manager always return client-side checkers.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.impl;

import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.manage.environment.subsystem.impl.ClassModelCmdbSubsystemEnvironment;
import com.melsaro.topaz.cmdb.server.manage.subsystem.AbstractSubsystemManager;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.ConstraintChecker;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;

/**
 * A Factory to create the Loader Validator objects.<p>
 *
 */
public class ClassModelChangesValidatorFactory {

    public static ClassModelDiffSubscriber createUserInitiatorValidator(CmdbClassModel classModel) {
        return new UserInitiateModelChangesValidatorImpl(classModel);
    }

    public static ClassModelDiffSubscriber createUserInitiatorValidator(SubsystemManager subsystemManager, CmdbClassModel classModel) {
        return new UserInitiateModelChangesValidatorImpl(subsystemManager, classModel);
    }

    public static ClassModelDiffSubscriber createFactoryInitiatorValidator(CmdbClassModel classModel) {
        return new FactoryInitiateClassModelChangesValidatorImpl(classModel);
    }

    public static ClassModelDiffSubscriber createFactoryInitiatorValidator(SubsystemManager subsystemManager, CmdbClassModel classModel) {
        return new FactoryInitiateClassModelChangesValidatorImpl(subsystemManager, classModel);
    }

    /**
     * For a class: enabled plus upgrade mode gives ServerUpgradeConstraintCheckerImpl; enabled
     * without upgrade gives ServerClassConstraintCheckerImpl; disabled gives
     * ServerConsolidatedConstraintCheckerImpl, which is built without the class.
     */
    public static ConstraintChecker createConstraintChecker(CmdbClass cmdbClass, SubsystemManager subsystemManager) {
        ClassModelCmdbSubsystemEnvironment subsystemEnvironment = null;

        // The environment lookup runs before the enabled flag is read, so it happens even on the
        // disabled path. The cast requires the CLASS_MODEL environment to be a
        // ClassModelCmdbSubsystemEnvironment.
        subsystemEnvironment =
                (ClassModelCmdbSubsystemEnvironment) getLocalEnvironment(subsystemManager).getSubsystemEnvironment(CmdbConstants.Subsystem.CLASS_MODEL);
        if (isClassModelUpdateEnabled(subsystemManager)) {
            if (subsystemEnvironment.isUpgradeMode()) {
                return new ServerUpgradeConstraintCheckerImpl(cmdbClass, subsystemManager);
            } else {
                return new ServerClassConstraintCheckerImpl(cmdbClass, subsystemManager);
            }
        } else {
            return new ServerConsolidatedConstraintCheckerImpl(subsystemManager);
        }
    }

    public static ConstraintChecker createConstraintChecker(CmdbTypeDef cmdbTypeDef,
                                                            SubsystemManager subsystemManager) {
        // Typedefs use the same flag but make no upgrade-mode distinction: disabled gives the
        // consolidated checker, and enabled gives the typedef-specific one.
        if (!isClassModelUpdateEnabled(subsystemManager)) {
            return new ServerConsolidatedConstraintCheckerImpl(subsystemManager);
        } else {
            return new ServerTypeDefConstraintCheckerImpl(cmdbTypeDef, subsystemManager);
        }
    }

    public static ConstraintChecker createConstraintChecker(CmdbClass cmdbClass) {
        return new ClientSideClassConstraintCheckerImpl(cmdbClass);
    }

    public static ConstraintChecker createConstraintChecker(CmdbTypeDef typeDef) {
        return new ClientSideTypeDefConstraintCheckerImpl(typeDef);
    }

    private static boolean isClassModelUpdateEnabled(SubsystemManager subsystemManager) {
        // A missing setting reads as true, so updates count as enabled unless the setting is
        // explicitly false.
        return subsystemManager.getLocalSettings().getBoolean("dal.update.class.model.enabled", true);
    }

    private static LocalEnvironment getLocalEnvironment(SubsystemManager subsystemManager) {
        // Assumes the manager is an AbstractSubsystemManager; any other implementation fails here
        // with ClassCastException.
        return ((AbstractSubsystemManager) subsystemManager).getLocalEnvironment();
    }
}
