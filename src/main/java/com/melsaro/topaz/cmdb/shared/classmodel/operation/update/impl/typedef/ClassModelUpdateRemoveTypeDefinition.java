/*
 * Removes a type definition by name. The constructor keeps only the name. preProcess looks the
 * type def up in the manager's class model and stores it, possibly as null. updateCloneClassModel
 * and findDiffs both act only when that lookup found something, so removing a name that is not in
 * the model leaves the clone unchanged and stores an empty diff set rather than failing.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.operation.update.impl.typedef;

import com.melsaro.topaz.cmdb.server.classmodel.ClassModelManager;
import com.melsaro.topaz.cmdb.server.classmodel.CmdbModifiableClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelAtomicDiff;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffs;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.impl.ClassModelAtomicDiffFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.ClassModelDiffInitiator;
import com.melsaro.topaz.cmdb.shared.classmodel.operation.update.impl.AbstractClassModelDiffsUpdate;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;

/**
 * Remove Type Definition Command.
 */
public class ClassModelUpdateRemoveTypeDefinition extends AbstractClassModelDiffsUpdate {

	/**
	 * Name given by the caller; never null, because the setter rejects null.
	 */
	private String _typeDefName;
	/**
	 * Type def found by preProcess; null until then, and null when the name is unknown.
	 */
	private CmdbTypeDef _typeDef;

	public ClassModelUpdateRemoveTypeDefinition(String typeDefName) {
		this(ClassModelDiffInitiator.FACTORY, typeDefName);
	}

	public ClassModelUpdateRemoveTypeDefinition(ClassModelDiffInitiator initiator, String typeDefName) {
        super(initiator);
        setTypeDefName(typeDefName);
	}

	@Override
	public String getOperationName() {
		return "classmodel update: remove type definition";
	}

	@Override
	protected String getUpdateDescription() {
        // Reads the looked-up type def, so before preProcess, or for an unknown name, the text
        // ends in null.
        String description = new StringBuffer().append("Remove Type Definition: ").append(getTypeDef()).toString();
		return description;
	}

	@Override
	protected void setCreatorAndModifier(ClassModelManager classModelManager,
			CmdbModifiableClassModel modifiableClassModel) {
		//no need to handle
	}

	@Override
	protected void analyzeChange(CmdbClassModel cmdbClassModel) {
		//no need to handle
	}

	@Override
	protected void validate() {
		//no validation needed
	}

	@Override
	protected void preProcess(ClassModelManager classModelManager,
			CmdbModifiableClassModel modifiableClassModel) {

		// The lookup uses the manager's class model rather than the modifiable clone passed in.
		CmdbTypeDef typeDef = classModelManager.getClassModel().getAllTypeDefs().getCmdbTypeDefByName(getTypeDefName());
		setTypeDef(typeDef);
	}

	@Override
	protected void updateCloneClassModel(ClassModelManager classModelManager,
			CmdbModifiableClassModel modifiableClassModel) {
    	if(isTypeDefExist()) {
    		// Skipped when the lookup found nothing, so the clone is asked to remove only names
    		// that existed.
    		modifiableClassModel.removeTypeDef(getTypeDefName());
    	}
	}

	@Override
	protected void findDiffs(ClassModelManager classModelManager, CmdbModifiableClassModel modifiableClassModel) {
        // Created even when nothing is removed, so an empty set is stored rather than none.
        ClassModelDiffs diffs = ClassModelAtomicDiffFactory.createDiffs();
        if(isTypeDefExist()) {
        	ClassModelAtomicDiff atomicDiff = ClassModelAtomicDiffFactory.createRemoveTypeDef(getTypeDef());
        	diffs.add(atomicDiff);
        }

    	setDiffs(diffs);
	}

	private boolean isTypeDefExist() {
		return getTypeDef() != null;
	}

	private String getTypeDefName() {
		return _typeDefName;
	}

	private void setTypeDefName(String typeDefName) {
		if (typeDefName == null) {
            throw new IllegalArgumentException("typeDefName is null !!!");
        }

		_typeDefName = typeDefName;
	}

	private CmdbTypeDef getTypeDef() {
		return _typeDef;
	}

	private void setTypeDef(CmdbTypeDef typeDef) {
		_typeDef = typeDef;
	}

}
