/*
 * Adds a type definition and refuses one whose name is already in the class model; the adding
 * itself is inherited.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.operation.update.impl.typedef;

import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.ClassModelDiffInitiator;
import com.melsaro.topaz.cmdb.shared.classmodel.exception.ClassModelException;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;

public class ClassModelUpdateAddTypeDefinition extends AbstractClassModelUpdateCreateTypeDefinition {

	public ClassModelUpdateAddTypeDefinition(ClassModelDiffInitiator initiator, CmdbTypeDef typeDef) {
		super(initiator, typeDef);
	}

	public ClassModelUpdateAddTypeDefinition(CmdbTypeDef typeDef) {
		this(ClassModelDiffInitiator.FACTORY, typeDef);
	}

	@Override
	public String getOperationName() {
		return "classmodel update: add type definition";
	}

	@Override
	protected String getUpdateDescription() {
		// Uses the to-add slot, which is null when the name already existed, so in that case the
		// text ends in null.
		String description = new StringBuffer().append("Add Type Definition: ").append(getTypeDef2Add()).toString();
		return description;
	}

	@Override
	protected void validate() {
		// The slot is null when analyzeChange found the name in the model, so a duplicate name
		// ends the command here.
		if(getTypeDef2Add() == null) {
			throw new ClassModelException(new StringBuffer().append("Trying to add an existing type definition ").append(getTypeDef().getName()).toString());
		}

	}
}
