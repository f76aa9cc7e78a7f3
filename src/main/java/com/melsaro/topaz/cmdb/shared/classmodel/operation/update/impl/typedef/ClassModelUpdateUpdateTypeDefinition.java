/*
 * Updates an existing type definition. It also offers static helpers that take the type def as a
 * parameter, so ClassModelUpdateCreateOrUpdateTypeDefinition can share the same steps. Each
 * instance hook passes the to-update slot that analyzeChange filled to its static counterpart.
 * findDiffs compares the type def held by the manager's class model with the new one.
 * setCreatorAndModifier builds an updater tool on that original, takes the updated type def from
 * it after publishing the stored diffs, stores the result and recomputes the diffs. Validation
 * rejects a name that is not in the model, and it rejects a change by the factory initiator to a
 * type def not created by the factory.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.operation.update.impl.typedef;

import com.melsaro.topaz.cmdb.server.classmodel.ClassModelManager;
import com.melsaro.topaz.cmdb.server.classmodel.CmdbModifiableClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffs;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.diff.TypeDefDiffTool;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.diff.impl.ClassModelDiffToolFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.updater.TypeDefUpdaterTool;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.updater.impl.UpdaterToolFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.ClassModelDiffInitiator;
import com.melsaro.topaz.cmdb.shared.classmodel.exception.ClassModelException;
import com.melsaro.topaz.cmdb.shared.classmodel.exception.ClassModelValidationException;
import com.melsaro.topaz.cmdb.shared.classmodel.operation.update.ClassModelUpdate;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;
import com.melsaro.topaz.cmdb.shared.notification.service.util.ChangesPublisher;

/**
 * Update Type Definition Command.
 */
public class ClassModelUpdateUpdateTypeDefinition extends AbstractUpdateTypeDefinition implements ClassModelUpdate {

	public ClassModelUpdateUpdateTypeDefinition(CmdbTypeDef typeDef) {
		this(ClassModelDiffInitiator.FACTORY, typeDef);
	}

	public ClassModelUpdateUpdateTypeDefinition(ClassModelDiffInitiator initiator, CmdbTypeDef updatedTypeDef) {
		super(initiator, updatedTypeDef);
	}

	@Override
	public String getOperationName() {
		return "classmodel update: update type definition";
	}

	@Override
	protected String getUpdateDescription() {
        String description = new StringBuffer().append("Update Type Definition: ").append(getTypeDef2Update()).toString();
		return description;
	}

	@Override
	protected void validate() {
		// The slot is null when analyzeChange did not find the name, so updating an unknown type
		// def ends here.
		if(getTypeDef2Update() == null) {
    		throw new ClassModelException("No class to update");
    	}

	}

	/**
	 * Has an empty body; it is static so the combined create-or-update command can call it with
	 * its own to-update type def.
	 */
	protected static void preProcess(CmdbModifiableClassModel modifiableClassModel, CmdbTypeDef updatedTypeDef) {
		//no pre process
		return;
	}

	@Override
	protected void preProcess(ClassModelManager classModelManager,
			CmdbModifiableClassModel modifiableClassModel) {
		ClassModelUpdateUpdateTypeDefinition.preProcess(modifiableClassModel, getTypeDef2Update());
	}

	protected static void updateCloneClassModel(CmdbModifiableClassModel modifiableClassModel, CmdbTypeDef updatedTypeDef) {
		// The null check lets callers pass an empty slot, in which case the clone is left as it
		// is.
		if(updatedTypeDef != null) {
			modifiableClassModel.updateTypeDef(updatedTypeDef);
		}
	}

	@Override
	protected void updateCloneClassModel(ClassModelManager classModelManager,
			CmdbModifiableClassModel modifiableClassModel) {
		ClassModelUpdateUpdateTypeDefinition.updateCloneClassModel(modifiableClassModel, getTypeDef2Update());
	}

	protected static ClassModelDiffs findDiffs(ClassModelManager classModelManager, CmdbTypeDef updatedTypeDef) {
		if(updatedTypeDef != null) {
    		TypeDefDiffTool typeDefDiffTool = ClassModelDiffToolFactory.createTypeDefDiffTool(updatedTypeDef);
    		// Looked up by name in the manager's class model, not in the modifiable model, and
    		// compared against the new type def.
    		CmdbTypeDef originialTypeDef = classModelManager.getClassModel().getAllTypeDefs().getCmdbTypeDefByName(updatedTypeDef.getName());

    		ClassModelDiffs diffs = typeDefDiffTool.findDiff(originialTypeDef, updatedTypeDef);
    		return diffs;
    	}

		// A null type def gives null rather than an empty diff set, and the instance findDiffs
		// stores that null as it is.
		return null;
	}

	@Override
	protected void findDiffs(ClassModelManager classModelManager, CmdbModifiableClassModel modifiableClassModel) {
		ClassModelDiffs diffs = ClassModelUpdateUpdateTypeDefinition.findDiffs(classModelManager, getTypeDef2Update());
		setDiffs(diffs);
	}

	@Override
	protected void validate(ClassModelManager classModelManager,
			CmdbModifiableClassModel modifiableClassModel) {
		// Reads the type def already in the modifiable model under the same name; its factory flag
		// decides the check below.
		CmdbTypeDef existingTypeDef = modifiableClassModel.getAllTypeDefs().getCmdbTypeDefByName(getTypeDef2Update().getName());
		//cannot modify by factory if installed by user
		if(!existingTypeDef.isCreatedByFactory() && ClassModelDiffInitiator.FACTORY.equals(getInitiator())) {
			throw new ClassModelValidationException("cannot update type definition of user by factory type definition !!!");
		}
		// The base-class checks run only after the factory rule has passed.
		super.validate(classModelManager, modifiableClassModel);
	}

	protected static CmdbTypeDef setCreatorAndModifier(ClassModelManager classModelManager,
			CmdbModifiableClassModel modifiableClassModel, CmdbTypeDef updatedTypeDef, ClassModelDiffs diffs, ClassModelDiffInitiator initiator) {

		if(updatedTypeDef != null) {
    		CmdbTypeDef originialTypeDef = classModelManager.getClassModel().getAllTypeDefs().getCmdbTypeDefByName(updatedTypeDef.getName());
    		// The tool starts from the original type def, while the diffs describe the change to
    		// the new one.
    		TypeDefUpdaterTool typeDefUpdaterTool = UpdaterToolFactory.createTypeDefUpdater(modifiableClassModel, originialTypeDef, initiator);
    		ChangesPublisher.publish(typeDefUpdaterTool, diffs);
    		return typeDefUpdaterTool.getUpdatedTypeDef();
		}

		return null;

	}

	@Override
	protected void setCreatorAndModifier(ClassModelManager classModelManager,
			CmdbModifiableClassModel modifiableClassModel) {
		CmdbTypeDef cmdbTypeDef = ClassModelUpdateUpdateTypeDefinition.setCreatorAndModifier(classModelManager, modifiableClassModel, getTypeDef2Update(), getDiffs(), this.getInitiator());
		setTypeDef2Update(cmdbTypeDef);
		// Recomputed so the stored diffs compare the original with the type def returned by the
		// tool, rather than with the one given at construction.
		findDiffs(classModelManager, modifiableClassModel);
	}
}
