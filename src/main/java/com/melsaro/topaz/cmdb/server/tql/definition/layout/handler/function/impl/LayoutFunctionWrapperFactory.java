/*
 * Static entry points that hide the package-private implementations: create wraps one layout
 * function, and createWrappers returns an empty collection for wrappers to be added to.
 */
package com.melsaro.topaz.cmdb.server.tql.definition.layout.handler.function.impl;

import com.melsaro.topaz.cmdb.server.tql.definition.layout.handler.function.LayoutFunctionWrapper;
import com.melsaro.topaz.cmdb.server.tql.definition.layout.handler.function.LayoutFunctionWrappers;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.function.LayoutFunction;

public class LayoutFunctionWrapperFactory
{
	/**
	 * Arguments pass straight to the wrapper constructor, which throws IllegalArgumentException
	 * for a null layout function or class model.
	 */
	public static LayoutFunctionWrapper create(LayoutFunction layoutFunction, Pattern pattern, PatternElementNumber groupByNodeNumber, CmdbClassModel classModel)
	{
		return new LayoutFunctionWrapperImpl(layoutFunction, pattern, groupByNodeNumber, classModel);
	}

	public static LayoutFunctionWrappers createWrappers()
	{
		return new LayoutFunctionWrappersImpl();
	}
}
