/*
 * Holds one attribute name and its sort direction, fixed once built since both setters are private
 * and are called only from the constructor. The constructor checks the name before the direction,
 * so a null name is reported even when the direction is null too. Each built instance holds a name
 * that is not null and not empty, and a direction that is not null.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.layout.sort.impl;

import com.melsaro.topaz.cmdb.shared.tql.definition.layout.sort.CmdbSortCommandAttributeOrder;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.sort.CmdbSortCommandOrderDirection;

class CmdbSortCommandAttributeOrderImpl implements CmdbSortCommandAttributeOrder
{
	private String _attributeName;
	private CmdbSortCommandOrderDirection _orderDirection;

	public CmdbSortCommandAttributeOrderImpl(String attributeName, CmdbSortCommandOrderDirection orderDirection)
	{
		setAttributeName(attributeName);
		setOrderDirection(orderDirection);
	}
	
	public String getAttributeName()
	{
		return _attributeName;
	}

	public CmdbSortCommandOrderDirection getOrderDirection()
	{
		return _orderDirection;
	}

	/**
	 * Rejects null and the empty string with IllegalArgumentException; a name of only spaces is
	 * still accepted.
	 */
	private void setAttributeName(String attributeName)
	{
		if (attributeName == null)
		{
			throw new IllegalArgumentException("attributeName was null");
		}
		else if (attributeName.equals(""))
		{
			throw new IllegalArgumentException("attributeName was empty");
		}
		else
		{
			_attributeName = attributeName;
		}
	}

	private void setOrderDirection(CmdbSortCommandOrderDirection orderDirection)
	{
		if (orderDirection == null)
		{
			throw new IllegalArgumentException("orderDirection was null");
		}
		else
		{
			_orderDirection = orderDirection;
		}
	}

}
