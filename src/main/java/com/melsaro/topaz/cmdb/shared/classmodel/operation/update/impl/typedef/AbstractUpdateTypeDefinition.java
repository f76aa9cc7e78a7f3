/*
 * Holds the type def that an add or update command works on. analyzeChange sorts it by whether its
 * name already exists in the given class model: an unknown name fills the to-add slot, and a known
 * one fills the to-update slot. Subclasses read these slots to validate and to choose their path,
 * and a slot that analyzeChange did not fill stays null.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.operation.update.impl.typedef;

import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.ClassModelDiffInitiator;
import com.melsaro.topaz.cmdb.shared.classmodel.operation.update.impl.AbstractClassModelDiffsUpdate;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;

/**
 * Add or Update Type Definition Abstract Command.
 */
public abstract class AbstractUpdateTypeDefinition extends AbstractClassModelDiffsUpdate {

	/**
	 * Never null, because setTypeDef rejects null.
	 */
	private CmdbTypeDef _typeDef;
	private CmdbTypeDef _typeDef2Add;
	private CmdbTypeDef _typeDef2Update;

	public AbstractUpdateTypeDefinition(ClassModelDiffInitiator initiator, CmdbTypeDef updatedTypeDef) {
        super(initiator);
        setTypeDef(updatedTypeDef);
	}

	@Override
	protected void analyzeChange(CmdbClassModel cmdbClassModel) {
        // The lookup is by name only, so a type def whose name exists is treated as an update even
        // if every other field differs.
        if(cmdbClassModel.getAllTypeDefs().getCmdbTypeDefByName(getTypeDef().getName()) == null) {
        	setTypeDef2Add(getTypeDef());
        }
        else {
        	setTypeDef2Update(getTypeDef());
        }
	}

	protected CmdbTypeDef getTypeDef() {
		return _typeDef;
	}

	protected void setTypeDef(CmdbTypeDef typeDef) {
		if (typeDef == null) {
            throw new IllegalArgumentException("type def is null !!!");
        }

		_typeDef = typeDef;
	}

	protected CmdbTypeDef getTypeDef2Add() {
		return _typeDef2Add;
	}

	private void setTypeDef2Add(CmdbTypeDef typeDef2Add) {
		_typeDef2Add = typeDef2Add;
	}

	protected CmdbTypeDef getTypeDef2Update() {
		return _typeDef2Update;
	}

	protected void setTypeDef2Update(CmdbTypeDef typeDef2Update) {
		_typeDef2Update = typeDef2Update;
	}
}
