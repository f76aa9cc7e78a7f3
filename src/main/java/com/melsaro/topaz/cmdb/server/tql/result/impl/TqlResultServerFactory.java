/*
 * Static factory that builds the server-side TQL result, graph and instance implementations and
 * returns them as their public interfaces. This lets callers outside the package reach classes
 * such as TqlReadOnlyResultImpl, which is package-private and has package-private constructors.
 * Each call constructs a new object, and no state is held between calls.
 */
package com.melsaro.topaz.cmdb.server.tql.result.impl;

import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;
import com.melsaro.topaz.cmdb.server.tql.result.graph.TqlModifiableResultGraph;
import com.melsaro.topaz.cmdb.server.tql.result.graph.TqlResultGraph;
import com.melsaro.topaz.cmdb.server.tql.result.instance.PatternServerInstances;
import com.melsaro.topaz.cmdb.server.tql.result.instance.PatternServerModifiableInstance;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.LinksDictionary;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.util.iterator.CmdbFilter;

public class TqlResultServerFactory
{
	public static TqlModifiableResult createResultElementsCounter()
	{
		return new TqlModifiableResultElementsCounterImpl();
	}

	/**
	 * Uses the constructor that takes no links dictionary. Any CloneNotSupportedException from the
	 * superclass constructor reaches the caller unchanged.
	 */
	public static TqlResult createReadOnlyResult(TqlResult baseResult) throws CloneNotSupportedException
	{
		return new TqlReadOnlyResultImpl(baseResult);
	}

	/**
	 * A null visibleFilter makes the constructor throw IllegalArgumentException. The filter is
	 * applied once during construction, so the returned view does not follow later filter changes.
	 */
	public static TqlResult createTqlReadOnlyResultHideElements(TqlResult baseResult, LinksDictionary linksDictionary, CmdbFilter visibleFilter) throws CloneNotSupportedException
	{
		return new TqlReadOnlyResultHideElements(baseResult, linksDictionary, visibleFilter);
	}

	public static TqlModifiableResult createModifiableResult()
	{
		return new TqlModifiableResultImpl();
	}

	/**
	 * The no-argument, dictionary-only, base-only and base-plus-dictionary overloads each map
	 * directly to the matching TqlModifiableResultImpl constructor.
	 */
	public static TqlModifiableResult createModifiableResult(LinksDictionary linksDictionary)
	{
		return new TqlModifiableResultImpl(linksDictionary);
	}

	public static TqlModifiableResult createModifiableResult(TqlResult baseResult) throws CloneNotSupportedException
	{
		return new TqlModifiableResultImpl(baseResult);
	}

	public static TqlModifiableResult createModifiableResult(TqlResult baseResult, LinksDictionary linksDictionary) throws CloneNotSupportedException
	{
		return new TqlModifiableResultImpl(baseResult, linksDictionary);
	}

	public static TqlResultGraph createGraph(TqlResult result)
	{
		return new TqlResultGraphImpl(result);
	}

	public static TqlModifiableResultGraph createModifiableModelGraph(TqlResult result)
    {
    	return new TqlModifiableResultGraphImpl(result);
    }

    public static PatternServerModifiableInstance createInstance()
	{
		return new PatternServerModifiableInstanceImpl();
	}

	public static PatternServerInstances createInstances()
	{
		return new PatternServerInstancesImpl();
	}

	/**
	 * Returns a TqlRelativeResultImpl typed as a modifiable instance rather than as a result.
	 */
	public static PatternServerModifiableInstance createRelativesResult()
	{
		return new TqlRelativeResultImpl();
	}
}
