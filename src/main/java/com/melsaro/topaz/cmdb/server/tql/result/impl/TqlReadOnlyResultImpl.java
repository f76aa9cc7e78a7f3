/*
 * Read-only result container that adds no members of its own: both constructors pass the base
 * result, and optionally a links dictionary, to AbstractTqlResult and declare its
 * CloneNotSupportedException.
 */
package com.melsaro.topaz.cmdb.server.tql.result.impl;

import com.melsaro.topaz.cmdb.shared.tql.definition.graph.LinksDictionary;
import com.melsaro.topaz.cmdb.shared.tql.result.ReadOnlyResultContainer;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

class TqlReadOnlyResultImpl extends AbstractTqlResult implements ReadOnlyResultContainer
{
	TqlReadOnlyResultImpl(TqlResult baseResult) throws CloneNotSupportedException
	{
		super(baseResult);
	}

	TqlReadOnlyResultImpl(TqlResult baseResult, LinksDictionary linksDictionary) throws CloneNotSupportedException
	{
		super(baseResult, linksDictionary);
	}
}
