/*
 * Decides on the server whether a type definition is still the type of some attribute, by scanning
 * every class of the synchronized class model. The constructor stores the subsystem manager in the
 * parent and the type definition here. checkTypedefUsage then asks the manager for the current
 * model on each call and keeps no copy of it, so repeated calls can give different answers as the
 * model changes.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * Runs the server-side constraint checks for one type definition. The only check is its usage:
 * it holds when no attribute of the synchronized class model has the type definition as its type.
 */
class ServerTypeDefConstraintCheckerImpl extends AbstractServerConstraintChecker
{
	/**
	 * Used to log the first attribute found that still has this type, which explains why the usage
	 * check failed.
	 */
	private static final Log _logger = LogFactory.getEasyLog(ServerTypeDefConstraintCheckerImpl.class);

	private CmdbTypeDef _cmdbTypeDef;

	ServerTypeDefConstraintCheckerImpl(CmdbTypeDef cmdbTypeDef, SubsystemManager subsystemManager)
	{
		super(subsystemManager);
		setCmdbTypeDef(cmdbTypeDef);
	}

	/**
	 * Attributes name their type, so a type definition is used by every attribute declared with
	 * its name. Only the attributes each class declares itself are read; inherited ones are
	 * declared by an ancestor that is visited as well.
	 */
	@Override
	public boolean checkTypedefUsage()
	{
		// Fetched on every call, so the answer reflects the model at the time of the check.
		CmdbClassModel classModel = getSubsystemManager().getSynchronizedClassModel();
		ReadOnlyIterator classesIter = classModel.getAllClasses().getIterator();
		while (classesIter.hasNext())
		{
			CmdbClass cmdbClass = (CmdbClass) classesIter.next();
			ReadOnlyIterator attributesIter = cmdbClass.getClassAttributes().getIterator();
			while (attributesIter.hasNext())
			{
				CmdbAttribute cmdbAttribute = (CmdbAttribute) attributesIter.next();
				// A plain string match of the type definition's name against the attribute's type.
				// Example: a type definition named X matches any attribute whose type is X, in any
				// class. The scan stops at the first match.
				if (getCmdbTypeDef().getName().equals(cmdbAttribute.getType()))
				{
					_logger.error("Type definition [" + getCmdbTypeDef().getName() + "] is the type of attribute [" + cmdbAttribute.getName() + "] of class [" + cmdbClass.getName() + "] and the check typedef usage constraint failed.");
					return false;
				}
			}
		}
		// This is also the result for a model with no classes or no attributes.
		return true;
	}

	private CmdbTypeDef getCmdbTypeDef()
	{
		return _cmdbTypeDef;
	}

	private void setCmdbTypeDef(CmdbTypeDef cmdbTypeDef)
	{
		if (cmdbTypeDef == null)
		{
			throw new IllegalArgumentException("cmdbTypeDef was null");
		}
		_cmdbTypeDef = cmdbTypeDef;
	}
}
