/*
 * Provides an operation that creates the class when its name is absent from the model and updates
 * it when present. Each step checks which slot analyzeChange filled: the add path calls the
 * inherited add steps, and the update path calls static helpers on ClassModelUpdateUpdateCmdbClass
 * with the update definition. On the update path, setCreatorAndModifier replaces the update
 * definition with the helper's result and then reruns findDiffs, so the stored diffs describe that
 * result.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.operation.update.impl.cmdbclass;

import com.melsaro.topaz.cmdb.server.classmodel.ClassModelManager;
import com.melsaro.topaz.cmdb.server.classmodel.CmdbModifiableClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClassDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.impl.CmdbClassFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffs;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.ClassModelDiffInitiator;
import com.melsaro.topaz.cmdb.shared.classmodel.exception.ClassModelException;
import com.melsaro.topaz.cmdb.shared.classmodel.util.xml.XMLBuilder;

public final class ClassModelUpdateCreateOrUpdateCmdbClass extends AbstractClassModelUpdateCreateCmdbClass {
    public ClassModelUpdateCreateOrUpdateCmdbClass(final CmdbClassDefinition cmdbClass) {
        this(ClassModelDiffInitiator.FACTORY, cmdbClass);
    }

    public ClassModelUpdateCreateOrUpdateCmdbClass(final ClassModelDiffInitiator initiator, final CmdbClassDefinition cmdbClass) {
        super(initiator, cmdbClass);
    }

    public String getOperationName() {
        return "classmodel update: create or update class";
    }

    protected String getUpdateDescription() {
        // The add slot is checked first; when it is empty the update slot describes the operation.
        if (getClass2Add() != null) {
            return "Create or Update Class (create): " + XMLBuilder.toXml(CmdbClassFactory.createClassDefinition(getClass2Add()));
        } else {
            return "Create or Update Class (update): " + XMLBuilder.toXml(CmdbClassFactory.createClassDefinition(getClass2Update()));
        }
    }

    protected void validate() {
        // Rejects the operation only when neither slot was filled.
        if (getClass2Add() == null && getClass2Update() == null) {
            throw new ClassModelException("No class to add niether to update");
        }
    }

    /**
     * The two checks are independent, so the step for a slot runs only when analyzeChange filled
     * that slot.
     */
    protected void preProcess(final ClassModelManager classModelManager, final CmdbModifiableClassModel modifiableClassModel) {
        //preProcess Add class --> call the parent
        if (getClass2Add() != null) {
            super.preProcess(classModelManager, modifiableClassModel);
        }
        //preProcess the class to update
        if (getClass2Update() != null) {
            // Passes only the modifiable model and the update definition to the static helper.
            ClassModelUpdateUpdateCmdbClass.preProcess(modifiableClassModel, getClass2Update());
        }
    }

    protected void updateCloneClassModel(final ClassModelManager classModelManager, final CmdbModifiableClassModel modifiableClassModel) {
        //add/update the class to the cloned class model
        if (getClass2Add() != null) {
            super.updateCloneClassModel(classModelManager, modifiableClassModel);
        }
        if (getClass2Update() != null) {
            ClassModelUpdateUpdateCmdbClass.updateCloneClassModel(modifiableClassModel, getClass2Update());
        }
    }

    protected void findDiffs(final ClassModelManager classModelManager, final CmdbModifiableClassModel modifiableClassModel) {
        //find the diffs
        if (getClass2Add() != null) {
            super.findDiffs(classModelManager, modifiableClassModel);

        }
        // On the update path, the helper's diffs replace whatever diffs are stored, in place of
        // the single add diff used on the create path.
        if (getClass2Update() != null) {
            final ClassModelDiffs classModelDiffs =
                    ClassModelUpdateUpdateCmdbClass.findDiffs(classModelManager, modifiableClassModel, getClass2Update());
            setDiffs(classModelDiffs);

        }
    }

    protected void setCreatorAndModifier(final ClassModelManager classModelManager, final CmdbModifiableClassModel modifiableClassModel) {
        if (getClass2Add() != null) {
            super.setCreatorAndModifier(classModelManager, modifiableClassModel);
        }
        if (getClass2Update() != null) {
            // The helper receives the current diffs and the initiator, and its returned definition
            // becomes the new update slot.
            final CmdbClassDefinition cmdbClassDefinition = ClassModelUpdateUpdateCmdbClass.setCreatorAndModifier(classModelManager, modifiableClassModel, getClass2Update(), getDiffs(), getInitiator());
            setClass2Update(cmdbClassDefinition);
            // Reruns the overridden findDiffs so the stored diffs are recomputed from the updated
            // definition, in the same way the parent rebuilds its add diff from the updated class.
            findDiffs(classModelManager, modifiableClassModel);
        }
    }

}
