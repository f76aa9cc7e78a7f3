/*
 * Describes one layout function bound to a pattern: its result type, the direction of its link
 * relative to a group-by node, and an SQL column name.
 */
package com.melsaro.topaz.cmdb.server.tql.definition.layout.handler.function;

import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleType;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.function.LayoutFunction;

public interface LayoutFunctionWrapper
{
	/**
	 * getLinkDirection returns one of these two constants.
	 */
	public int DIRECTION_FORWARD = 1;
	public int DIRECTION_BACKWORD = 2;
	public CmdbSimpleType getFunctionPropertyType();
	public LayoutFunction getLayoutFunction();
	public int getLinkDirection();

	void setSqlColumnName(String sqlColumnName);
	String getSqlColumnName();
}
