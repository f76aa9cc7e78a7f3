/*
 * Concrete wrapper whose only addition is choosing the type of the function's result value.
 */
package com.melsaro.topaz.cmdb.server.tql.definition.layout.handler.function.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleTypes;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.function.LayoutFunction;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.function.LayoutFunctionType;

class LayoutFunctionWrapperImpl extends AbstractLayoutFunctionWrapper
{
	LayoutFunctionWrapperImpl(LayoutFunction layoutFunction, Pattern pattern, PatternElementNumber groupByNodeNumber, CmdbClassModel classModel)
	{
		super(layoutFunction, pattern, groupByNodeNumber, classModel);
	}

	/**
	 * Average yields a float and COUNT an integer whatever the aggregated attribute is. Any other
	 * function type reports the aggregated attribute's own type as looked up through the class
	 * model, which needs the aggregated node's class and the named attribute to exist there.
	 */
	public CmdbSimpleType getFunctionPropertyType()
	{
		if (LayoutFunctionType.Average.equals(getLayoutFunction().getFunctionType()))
		{
			return CmdbSimpleTypes.CmdbFloat;
		}
		if (LayoutFunctionType.COUNT.equals(getLayoutFunction().getFunctionType()))
		{
			return CmdbSimpleTypes.CmdbInteger;
		}
		return getAggregateAttributeType();
	}
}
