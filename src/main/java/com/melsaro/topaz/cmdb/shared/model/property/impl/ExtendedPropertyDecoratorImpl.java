package com.melsaro.topaz.cmdb.shared.model.property.impl;

import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;

/** decorator for an extended property */
class ExtendedPropertyDecoratorImpl extends AbstractExtendedPropertyDecorator
{
	private Object _prevValue;
    
	/**
	 * constructor.
	 * @param prop the property to decorate
	 * @param prevValue the previous value of the updated property.
	 * @throws IllegalArgumentException if prevValue is null or empty
	 */
	public ExtendedPropertyDecoratorImpl(CmdbProperty prop, Object prevValue)
	{
		super(prop);
		setPrevValue(prevValue);
	}

	public boolean isPrevValueEmpty()
	{
		return false;
	}

	public Object getPrevValue()
	{
		return _prevValue;
	}
	
	private void setPrevValue(Object prevValue)
	{
		// Both null and EmptyValue are refused. That lets isPrevValueEmpty always return false,
		// and empty previous values belong in EmptyExtendedPropertyDecoratorImpl instead.
		if(prevValue == null || CmdbConstants.Property.EmptyValue.equals(prevValue))
		{
			throw new IllegalArgumentException("previous value is null or empty !!!");
		}
		_prevValue = prevValue;
	}
}
