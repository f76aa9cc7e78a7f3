/*
 * Removes a graph using the remove-if-exists behaviour it extends, adding only constructors;
 * without an explicit changer, EMPTY_CHANGER is passed on.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl;

import com.melsaro.topaz.cmdb.shared.model.changer.Changer;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.graph.remove.ModelUpdateRemoveGraphIfExists;

public class ModelUpdateRemoveGraph extends ModelUpdateRemoveGraphIfExists
{

	public ModelUpdateRemoveGraph(CmdbGraph cmdbGraph)
	{
		this(cmdbGraph, Changer.EMPTY_CHANGER);
	}

	public ModelUpdateRemoveGraph(CmdbGraph cmdbGraph, Changer changer)
	{
		super(cmdbGraph, changer);
	}
}
