/*
 * Constraint checker whose overridden checks all return false without running any query, so every
 * check it overrides reports its constraint as unmet. It holds only the subsystem manager handed
 * to its base class. checkConcreteInstances is not overridden here and comes from the base.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;

public class ServerConsolidatedConstraintCheckerImpl extends AbstractServerConstraintChecker
{
	public ServerConsolidatedConstraintCheckerImpl(SubsystemManager subsystemManager)
	{
		super(subsystemManager);
	}

	@Override
	public boolean checkInstances()
	{
		return false;
	}

	@Override
	public boolean checkPatterns()
	{
		return false;
	}

	@Override
	public boolean checkPatterns(CmdbAttribute cmdbAttribute)
	{
		return false;
	}
	
	@Override
	public boolean checkEnrichments()
	{
		return false;
	}
	
	@Override
	public boolean checkEnrichments(CmdbAttribute cmdbAttribute)
	{
		return false;
	}

	@Override
	public boolean checkDescendentsExist()
	{
		return false;
	}

	/**
	 * Overridden here but not in the class checker above, so for that checker this check comes
	 * from the base.
	 */
	@Override
	public boolean checkTypedefUsage()
	{
		return false;
	}

}
