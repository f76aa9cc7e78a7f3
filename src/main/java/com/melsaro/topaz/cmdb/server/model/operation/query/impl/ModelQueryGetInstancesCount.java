/*
 * Counts instances of one named class through the model query manager, either including subclasses
 * or counting only the class itself. The count is passed as an Integer under "result_key", and
 * updateQueryWithResponse reads it back into the same field. The one-argument constructor includes
 * derived classes.
 */
package com.melsaro.topaz.cmdb.server.model.operation.query.impl;

import com.melsaro.topaz.cmdb.server.model.manager.ModelQueryManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.operation.query.impl.AbstractModelQuery;

public class ModelQueryGetInstancesCount extends AbstractModelQuery {
	private static String RESULT_KEY = "result_key";
	private String _className;
	private Integer _instancesCount;
	private boolean _includeDerived;

	// ctor
	public ModelQueryGetInstancesCount(String className) {
		// Defaults to counting derived instances as well.
		this(className, true);
	}

	public ModelQueryGetInstancesCount(String className, boolean includeDerived) {
		setClassName(className);
		setIncludeDerived(includeDerived);
	}

	protected void executeModelQuery(ModelQueryManager modelQueryManager,
			CmdbResponse response) {
		int instancesCount = 0;
		instancesCount = modelQueryManager.countClassInstances(getClassName(),
				isIncludeDerived());
		// Boxed because the response stores objects. getInstancesCountInteger hands this same
		// Integer to addResult.
		setInstancesCount(new Integer(instancesCount));
		response.addResult(RESULT_KEY, getInstancesCountInteger());
	}

	public String getOperationName() {
		return new StringBuffer().append("Model Query: Get Instances Count")
				.append(" for class: ").append(getClassName()).toString();
	}

	public void updateQueryWithResponse(CmdbResponse response) {
		setInstancesCount((Integer) response.getResult(RESULT_KEY));
	}
	
	private String getClassName() {
		return _className;
	}

	private void setClassName(String className) {
		// Only null and "" are rejected. A blank string such as " " is accepted.
		if (className == null || className.equals(""))
			throw new IllegalArgumentException("class name was null or empty");
		_className = className;
	}

	/**
	 * Call only after executeModelQuery or updateQueryWithResponse has set the count. Until then
	 * the field is null and unboxing throws NullPointerException.
	 */
	public int getInstancesCount() {
		return _instancesCount.intValue();
	}

	private Integer getInstancesCountInteger() {
		return _instancesCount;
	}

	private void setInstancesCount(Integer instancesCount) {
		_instancesCount = instancesCount;
	}

	private boolean isIncludeDerived() {
		return _includeDerived;
	}

	private void setIncludeDerived(boolean includeDerived) {
		_includeDerived = includeDerived;
	}
}
