/*
 * Fetches the class model on the server and carries it back to the caller. classmodelExecuteQuery
 * picks the synchronized or the current model, keeps it on this query and puts it into the
 * response under one key. updateQueryWithResponse reads it back from that key, so a copy of the
 * query that only received the response can still answer getClassModel.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.operation.query.impl;

import com.melsaro.topaz.cmdb.server.classmodel.ClassModelManager;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;

/**
 * Returns the whole class model of the customer. A synchronized class model follows every later
 * committed change of the class model (subsystem managers keep it for their whole life); otherwise
 * the class model as it is now is returned.
 */
public class ClassModelQueryGetWholeClassModel extends AbstractClassModelQuery
{
	/**
	 * Key under which the model travels in the response; classmodelExecuteQuery and
	 * updateQueryWithResponse must use the same key.
	 */
	private static final String KEY_CLASS_MODEL = "class_model_result";
	private boolean _synchronized;
	private CmdbClassModel _classModel;

	/**
	 * Defaults to the current, non-synchronized model.
	 */
	public ClassModelQueryGetWholeClassModel()
	{
		this(false);
	}

	public ClassModelQueryGetWholeClassModel(boolean isSynchronized)
	{
		setSynchronized(isSynchronized);
	}

	public String getOperationName()
	{
		return "classmodel query: get whole class model";
	}

	public void classmodelExecuteQuery(ClassModelManager classModelManager, CmdbResponse response) throws CmdbException
	{
		// The flag is fixed at construction, so one query instance always asks the manager for the
		// same kind of model.
		CmdbClassModel classModel = isSynchronized() ? classModelManager.getSynchronizedClassModel() : classModelManager.getClassModel();
		setClassModel(classModel);
		response.addResult(KEY_CLASS_MODEL, classModel);
	}

	public void updateQueryWithResponse(CmdbResponse response)
	{
		setClassModel((CmdbClassModel) response.getResult(KEY_CLASS_MODEL));
	}

	/**
	 * Null until classmodelExecuteQuery or updateQueryWithResponse has set the model.
	 */
	public CmdbClassModel getClassModel()
	{
		return _classModel;
	}

	private void setClassModel(CmdbClassModel classModel)
	{
		_classModel = classModel;
	}

	private boolean isSynchronized()
	{
		return _synchronized;
	}

	private void setSynchronized(boolean isSynchronized)
	{
		_synchronized = isSynchronized;
	}
}
