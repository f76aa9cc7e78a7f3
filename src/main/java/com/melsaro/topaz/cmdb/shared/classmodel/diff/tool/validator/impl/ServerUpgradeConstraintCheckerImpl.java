package com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;

/**
 * Behaves like ServerClassConstraintCheckerImpl, except the two enrichment checks always pass.
 * Instance, pattern and descendant checks still query the server.
 */
public class ServerUpgradeConstraintCheckerImpl extends ServerClassConstraintCheckerImpl
{
	public ServerUpgradeConstraintCheckerImpl(CmdbClass cmdbClass, SubsystemManager subsystemManager)
	{
		super(cmdbClass, subsystemManager);
	}

	// Enrichment usage never blocks a change during upgrade.
	public boolean checkEnrichments()
	{
		return true;
	}
	
	// Enrichment usage never blocks a change during upgrade.
	public boolean checkEnrichments(CmdbAttribute cmdbAttribute)
	{
		return true;
	}
}
