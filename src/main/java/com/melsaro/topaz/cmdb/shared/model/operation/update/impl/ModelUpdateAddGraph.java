/*
 * Adds a graph using the add-or-ignore graph behaviour it extends, with nothing of its own; the
 * one-argument constructor passes EMPTY_CHANGER as the changer.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl;

import com.melsaro.topaz.cmdb.shared.model.changer.Changer;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.graph.add.ModelUpdateAddOrIgnoreGraph;

public class ModelUpdateAddGraph extends ModelUpdateAddOrIgnoreGraph
{
	public ModelUpdateAddGraph(CmdbGraph cmdbGraph)
	{
		this(cmdbGraph, Changer.EMPTY_CHANGER);
	}

	public ModelUpdateAddGraph(CmdbGraph cmdbGraph, Changer changer)
	{
		super(cmdbGraph, changer);
	}

}
