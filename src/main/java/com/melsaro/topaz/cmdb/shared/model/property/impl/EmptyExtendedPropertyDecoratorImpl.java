package com.melsaro.topaz.cmdb.shared.model.property.impl;

import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;

/** decorator for an extended property */
class EmptyExtendedPropertyDecoratorImpl extends AbstractExtendedPropertyDecorator
{
	/**
	 * constructor.
	 * @param prop the property to decorate
	 */
	public EmptyExtendedPropertyDecoratorImpl(CmdbProperty prop)
	{
		super(prop);
	}

	/**
	 * Used when the updated property had no previous value. It reports empty and returns the
	 * shared EmptyValue constant, never null.
	 */
	public boolean isPrevValueEmpty()
	{
		return true;
	}

	public Object getPrevValue()
	{
		return CmdbConstants.Property.EmptyValue;
	}
}
