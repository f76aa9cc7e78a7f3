/*
 * Holds a layout function together with its pattern, group-by node number and class model, and
 * answers questions about them by reading the pattern graph. The link direction is found by
 * matching the group-by node against the ends of the function's link. The aggregated attribute's
 * type is resolved through the class model from the class named in the aggregated node's
 * condition. The SQL column name starts unset and is filled in later through its setter.
 */
package com.melsaro.topaz.cmdb.server.tql.definition.layout.handler.function.impl;

import com.melsaro.topaz.cmdb.server.tql.definition.layout.handler.function.LayoutFunctionWrapper;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModelQuery;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleType;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.function.LayoutFunction;

abstract class AbstractLayoutFunctionWrapper implements LayoutFunctionWrapper
{
	private LayoutFunction _layoutFunction;
	private Pattern _pattern;
	private PatternElementNumber _groupbyNodeNumber;
	private CmdbClassModel _classModel;
	private String _sqlColumnName;

	/**
	 * The layout function and class model are required and rejected with IllegalArgumentException
	 * when null; the pattern and group-by node number are stored as given.
	 */
	AbstractLayoutFunctionWrapper(LayoutFunction layoutFunction, Pattern pattern, PatternElementNumber groupbyNodeNumber, CmdbClassModel classModel)
	{
		setLayoutFunction(layoutFunction);
		setPattern(pattern);
		setGroupbyNodeNumber(groupbyNodeNumber);
		setClassModel(classModel);
	}

	public LayoutFunction getLayoutFunction()
	{
		return _layoutFunction;
	}

	public int getLinkDirection()
	{
		//find the link
		PatternGraph patternGraph = getPattern().getPatternGraph();
		PatternLink functionLink = patternGraph.getLink(getLayoutFunction().getLinkElementNumber());
		// End1 is tested first, so a link whose two ends are both the group-by node counts as
		// forward; a group-by node on neither end raises IllegalArgumentException.
		if (functionLink.getEnd1Number().equals(getGroupbyNodeNumber()))
		{
			return DIRECTION_FORWARD;
		}
		if (functionLink.getEnd2Number().equals(getGroupbyNodeNumber()))
		{
			return DIRECTION_BACKWORD;
		}
		throw new IllegalArgumentException("Link ends are not equal to the element number.");
	}

	protected CmdbSimpleType getAggregateAttributeType()
	{
		// Resolution runs in steps: find the aggregated node in the pattern graph, read the class
		// name from its class condition, look the class up in the class model, find the function's
		// attribute among all of that class's attributes, and cast its resolved type to a simple
		// type.
		PatternNode patternNode = getPattern().getPatternGraph().getNode(getLayoutFunction().getAggregatedElementNumber());
		String className = patternNode.getCondition().getClassCondition().getClassName();
		CmdbClass cmdbClass = ((CmdbClassModelQuery) getClassModel()).getClass(className);
		CmdbAttribute cmdbAttribute = cmdbClass.getAllAttributes().getAttributeByName(getLayoutFunction().getAttributeName());
		return (CmdbSimpleType) cmdbAttribute.getResolvedType();
	}

	private void setLayoutFunction(LayoutFunction layoutFunction)
	{
		if (layoutFunction == null)
		{
			throw new IllegalArgumentException("layoutFunction was null");
		}
		_layoutFunction = layoutFunction;
	}

	protected Pattern getPattern()
	{
		return _pattern;
	}

	private void setPattern(Pattern pattern)
	{
		_pattern = pattern;
	}

	protected PatternElementNumber getGroupbyNodeNumber()
	{
		return _groupbyNodeNumber;
	}

	private void setGroupbyNodeNumber(PatternElementNumber groupbyNodeNumber)
	{
		_groupbyNodeNumber = groupbyNodeNumber;
	}

	protected CmdbClassModel getClassModel()
	{
		return _classModel;
	}

	private void setClassModel(CmdbClassModel classModel)
	{
		if (classModel == null)
		{
			throw new IllegalArgumentException("classModel was null");
		}
		_classModel = classModel;
	}

	public String getSqlColumnName()
	{
		return _sqlColumnName;
	}

	/**
	 * Null and empty names are refused, so once a column name has been set it is never blank.
	 */
	public void setSqlColumnName(String sqlColumnName)
	{
		if (sqlColumnName == null)
		{
			throw new IllegalArgumentException("sqlColumnName was null");
		}
		if (sqlColumnName.equals(""))
		{
			throw new IllegalArgumentException("sqlColumnName was empty");
		}
		_sqlColumnName = sqlColumnName;
	}
}
