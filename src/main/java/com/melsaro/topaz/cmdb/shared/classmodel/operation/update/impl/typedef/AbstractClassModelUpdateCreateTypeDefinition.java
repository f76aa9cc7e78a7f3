/*
 * Adds a new type definition to a modifiable class model. updateCloneClassModel puts the current
 * type def into the clone, and findDiffs records a single add-type-def atomic diff for it.
 * setCreatorAndModifier then builds a TypeDefUpdaterTool around that type def, replaces the stored
 * type def with the tool's result and recomputes the diff. The type def held by the superclass is
 * shared state that setCreatorAndModifier swaps out, so diffs made before that call refer to the
 * earlier instance.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.operation.update.impl.typedef;

import com.melsaro.topaz.cmdb.server.classmodel.ClassModelManager;
import com.melsaro.topaz.cmdb.server.classmodel.CmdbModifiableClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelAtomicDiff;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffs;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.impl.ClassModelAtomicDiffFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.updater.TypeDefUpdaterTool;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.updater.impl.UpdaterToolFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.ClassModelDiffInitiator;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;
import com.melsaro.topaz.cmdb.shared.notification.service.util.ChangesPublisher;

public abstract class AbstractClassModelUpdateCreateTypeDefinition extends AbstractUpdateTypeDefinition {

	public AbstractClassModelUpdateCreateTypeDefinition(CmdbTypeDef typeDef) {
		this(ClassModelDiffInitiator.FACTORY, typeDef);
	}

	public AbstractClassModelUpdateCreateTypeDefinition(ClassModelDiffInitiator initiator, CmdbTypeDef typeDef) {
		super(initiator, typeDef);
	}

	/**
	 * Nothing is needed before adding a new type def; ClassModelUpdateCreateOrUpdateTypeDefinition
	 * calls this only when it has a type def to add.
	 */
	@Override
	protected void preProcess(ClassModelManager classModelManager, CmdbModifiableClassModel modifiableClassModel) {
	}

	@Override
	protected void updateCloneClassModel(ClassModelManager classModelManager,
			CmdbModifiableClassModel modifiableClassModel) {
		modifiableClassModel.addTypeDef(getTypeDef());
	}

	@Override
	protected void findDiffs(ClassModelManager classModelManager, CmdbModifiableClassModel modifiableClassModel) {
		// The diff set holds just this one entry, built from whichever type def is current when
		// the method runs.
		ClassModelAtomicDiff atomicDiff = ClassModelAtomicDiffFactory.createAddTypeDef(getTypeDef());
		ClassModelDiffs diffs = ClassModelAtomicDiffFactory.createDiffs();
		diffs.add(atomicDiff);
		setDiffs(diffs);
	}

	@Override
	protected void setCreatorAndModifier(ClassModelManager classModelManager,
			CmdbModifiableClassModel modifiableClassModel) {
		TypeDefUpdaterTool typeDefUpdaterTool = UpdaterToolFactory.createTypeDefUpdater(modifiableClassModel,
				getTypeDef(), getInitiator());
		// The tool is given the diffs already stored, so this uses what findDiffs set earlier.
		ChangesPublisher.publish(typeDefUpdaterTool, getDiffs());
		// The tool's updated type def replaces the stored one.
		setTypeDef(typeDefUpdaterTool.getUpdatedTypeDef());
		// Recomputed so the stored add diff refers to the replaced type def rather than the
		// earlier instance.
		findDiffs(classModelManager, modifiableClassModel);
	}
}
