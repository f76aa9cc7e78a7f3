/*
 * Base for helpers that update model data: it keeps the ModelUpdateManager it was built with and a
 * calculated-attribute helper created from that manager, and gives subclasses two property
 * helpers. Both references are set once in the constructor and have only private setters, so they
 * stay fixed for the object's life.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl;

import com.melsaro.topaz.cmdb.server.common.calculateattribute.CalculateAttribute;
import com.melsaro.topaz.cmdb.server.common.calculateattribute.impl.CalculateAttributeFactory;
import com.melsaro.topaz.cmdb.server.model.manager.ModelUpdateManager;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.ExtendedCmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.PropertyComparisonUtil;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;

public abstract class AbstractModelDataUpdateManager
{
	private ModelUpdateManager _modelUpdateManager;
	private CalculateAttribute _calculateAttribute;

	public AbstractModelDataUpdateManager(ModelUpdateManager modelUpdateManager)
	{
		super();
		setModelUpdateManager(modelUpdateManager);
		// Created from the constructor argument, so it is bound to the same manager that
		// getModelUpdateManager returns.
		setCalculateAttribute(CalculateAttributeFactory.createCalculatedAttribute(modelUpdateManager));
	}

	/**
	 * Only prevProperty's value is kept alongside the new property; a missing prevProperty gives an
	 * empty previous value.
	 */
	protected ExtendedCmdbProperty createPropertyWithPreviousValue(CmdbProperty newProp, CmdbProperty prevProperty)
	{
		return CmdbPropertyFactory.createPropertyWithPreviousValue(newProp, prevProperty == null ? CmdbConstants.Property.EmptyValue : prevProperty.getValue());
	}

	/**
	 * Compares the two properties by value through PropertyComparisonUtil.hasTheSameValue.
	 */
	protected boolean arePropertyValuesSame(CmdbProperty prop1, CmdbProperty prop2)
	{
		return PropertyComparisonUtil.hasTheSameValue(prop1, prop2);
	}

	protected ModelUpdateManager getModelUpdateManager()
	{
		return _modelUpdateManager;
	}

	private void setModelUpdateManager(ModelUpdateManager modelUpdateManager)
	{
		_modelUpdateManager = modelUpdateManager;
	}

	protected CalculateAttribute getCalculateAttribute()
	{
		return _calculateAttribute;
	}

	private void setCalculateAttribute(CalculateAttribute calculateAttribute)
	{
		_calculateAttribute = calculateAttribute;
	}

}
