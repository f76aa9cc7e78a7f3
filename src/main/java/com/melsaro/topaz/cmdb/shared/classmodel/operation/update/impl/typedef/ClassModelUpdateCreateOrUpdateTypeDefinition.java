/*
 * Adds a type definition when its name is new and updates it when the name already exists. Each
 * hook checks which slot analyzeChange filled. On the add path it defers to the inherited add
 * logic, and on the update path it calls the static helpers of
 * ClassModelUpdateUpdateTypeDefinition with the to-update type def. The slots are shared state
 * that every hook reads, and on both paths setCreatorAndModifier reads the diffs that findDiffs
 * stored.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.operation.update.impl.typedef;

import com.melsaro.topaz.cmdb.server.classmodel.ClassModelManager;
import com.melsaro.topaz.cmdb.server.classmodel.CmdbModifiableClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffs;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.ClassModelDiffInitiator;
import com.melsaro.topaz.cmdb.shared.classmodel.exception.ClassModelException;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;

/**
 * Create or an update Type Definition Command.
 */
public final class ClassModelUpdateCreateOrUpdateTypeDefinition extends AbstractClassModelUpdateCreateTypeDefinition {

	public ClassModelUpdateCreateOrUpdateTypeDefinition(CmdbTypeDef typeDef) {
		this(ClassModelDiffInitiator.FACTORY, typeDef);
	}

	public ClassModelUpdateCreateOrUpdateTypeDefinition(ClassModelDiffInitiator initiator, CmdbTypeDef typeDef) {
		super(initiator, typeDef);
	}

	@Override
	public String getOperationName() {
		return "classmodel update: create or update class";
	}

	@Override
	protected String getUpdateDescription() {
        String description;
		// When the name was new, the text shows the to-add slot; otherwise it shows the current
		// type def, which is what analyzeChange put in the to-update slot.
		if( getTypeDef2Add() != null) {
        	description = new StringBuffer().append("Create or Update type definition (create): ").append(getTypeDef2Add()).toString();
        }
        else {
        	description = new StringBuffer().append("Create or Update type definition (update): ").append(getTypeDef()).toString();
        }
		return description;
	}

	@Override
	protected void validate() {
		// Both slots are null when analyzeChange has filled neither, for example when it has not
		// been run.
		if((getTypeDef2Add() == null) && (getTypeDef2Update() == null)) {
    		throw new ClassModelException("No type definition to add niether to update");
    	}

	}

	@Override
	protected void preProcess(ClassModelManager classModelManager,
			CmdbModifiableClassModel modifiableClassModel) {
		if(getTypeDef2Add() != null) {
    		super.preProcess(classModelManager, modifiableClassModel);
		}

		if(getTypeDef2Update() != null) {
			// The update helper's body is empty; calling it keeps this path the same as the plain
			// update command's preProcess.
			ClassModelUpdateUpdateTypeDefinition.preProcess(modifiableClassModel, getTypeDef2Update());
		}

	}

	@Override
	protected void updateCloneClassModel(ClassModelManager classModelManager,
			CmdbModifiableClassModel modifiableClassModel) {
    	if(getTypeDef2Add() != null) {
    		super.updateCloneClassModel(classModelManager, modifiableClassModel);
    	}

    	if(getTypeDef2Update() != null) {
    		ClassModelUpdateUpdateTypeDefinition.updateCloneClassModel(modifiableClassModel, getTypeDef2Update());
    	}
	}

	@Override
	protected void findDiffs(ClassModelManager classModelManager, CmdbModifiableClassModel modifiableClassModel) {
    	if(getTypeDef2Add() != null) {
    		super.findDiffs(classModelManager, modifiableClassModel);
    	}

    	if(getTypeDef2Update() != null) {
    		// On the update path, the diffs come from comparing the type def in the manager's
    		// class model, not the clone, with the to-update one. They replace any diffs set
    		// above.
    		ClassModelDiffs classModelDiffs = ClassModelUpdateUpdateTypeDefinition.findDiffs(classModelManager,
					getTypeDef2Update());
    		setDiffs(classModelDiffs);
    	}
	}

	@Override
	protected void setCreatorAndModifier(ClassModelManager classModelManager,
			CmdbModifiableClassModel modifiableClassModel) {
		if(getTypeDef2Add() != null) {
    		super.setCreatorAndModifier(classModelManager, modifiableClassModel);
    	}

    	if(getTypeDef2Update() != null) {
    		// The returned type def replaces the to-update slot. The stored diffs stay those found
    		// before this call.
    		CmdbTypeDef cmdbTypeDef = ClassModelUpdateUpdateTypeDefinition.setCreatorAndModifier(classModelManager, modifiableClassModel, getTypeDef2Update(), getDiffs(), this.getInitiator());
    		setTypeDef2Update(cmdbTypeDef);
    	}
	}

}
