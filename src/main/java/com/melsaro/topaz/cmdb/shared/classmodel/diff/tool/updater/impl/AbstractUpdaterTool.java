/*
 * The base holds the two values every updater needs, each set once in the constructor and checked
 * there. Subclasses read the model through getClassModel and call isFactoryInitiator or
 * isUserInitiator to decide how to mark what they change. The initiator itself stays private, so
 * subclasses see only those two answers.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.updater.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.impl.AbstractClassModelDiffSubscriber;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.ClassModelDiffInitiator;

/**
 * Base of the updater tools: holds the class model the updated elements are resolved against and
 * the initiator of the diffs, which decides the created-by-factory and modified-by-user marks.
 */
abstract class AbstractUpdaterTool extends AbstractClassModelDiffSubscriber {

	private CmdbClassModel _classModel;
	private ClassModelDiffInitiator _initiator;

	/**
	 * Both setters throw IllegalArgumentException on null, so a constructed tool never holds a
	 * null model or initiator.
	 */
	AbstractUpdaterTool(CmdbClassModel classModel, ClassModelDiffInitiator initiator) {
		setClassModel(classModel);
		setInitiator(initiator);
	}

	protected CmdbClassModel getClassModel() {
		return _classModel;
	}

	private void setClassModel(CmdbClassModel classModel) {
		if (classModel == null) {
			throw new IllegalArgumentException("classModel was null");
		}
		_classModel = classModel;
	}

	private ClassModelDiffInitiator getInitiator() {
		return _initiator;
	}

	private void setInitiator(ClassModelDiffInitiator initiator) {
		if (initiator == null) {
			throw new IllegalArgumentException("initiator was null");
		}
		_initiator = initiator;
	}

	/**
	 * The result is boxed so it can go straight to setters such as setDeepCreatedByFactory.
	 * Callers that branch on it call booleanValue.
	 */
	protected Boolean isFactoryInitiator() {
		return Boolean.valueOf(ClassModelDiffInitiator.FACTORY.equals(getInitiator()));
	}

	/**
	 * If the initiator is neither FACTORY nor USER, this check and isFactoryInitiator both return
	 * false.
	 */
	protected Boolean isUserInitiator() {
		return Boolean.valueOf(ClassModelDiffInitiator.USER.equals(getInitiator()));
	}
}
