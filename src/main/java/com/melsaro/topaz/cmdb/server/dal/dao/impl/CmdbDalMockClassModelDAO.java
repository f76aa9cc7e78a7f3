/*
 * Stands in for the class-model DAO without keeping any data. Commit, rollback and every add,
 * remove and update call only write a debug line naming the operation, and only when debug logging
 * is on. getClassModelDefinition returns null. Because nothing is stored, call order has no effect
 * and nothing added can be read back. The logger is built once, during class initialization, from
 * the Class object that loadClass finds under this class's own name.
 */
package com.melsaro.topaz.cmdb.server.dal.dao.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalClassModelDAO;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModelDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.definition.CmdbAttributeQualifierDef;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.definition.CmdbMethodQualifierDef;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.definition.CmdbClassQualifierDef;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffs;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLink;

public class CmdbDalMockClassModelDAO extends CmdbDalAbstractMockDAO implements CmdbDalClassModelDAO
{
	// Cached class literal, resolved lazily by name
	static Class mockClassModelDaoClass;

	/**
	 * On class initialization the cache field is still null, so loadClass runs and the assignment
	 * expression both stores the Class and hands it to getEasyLog. Because the name is this
	 * class's own, Class.forName returns the class already being initialized. A lookup failure
	 * would surface as NoClassDefFoundError thrown from the static initializer.
	 */
	private static Log _logger = LogFactory.getEasyLog(mockClassModelDaoClass == null ?
                  			   mockClassModelDaoClass = loadClass("com.melsaro.topaz.cmdb.server.dal.dao.impl.CmdbDalMockClassModelDAO") :
                  			   mockClassModelDaoClass);

	public CmdbDalMockClassModelDAO(LocalEnvironment localEnvironment)
	{
		// All environment handling stays in the abstract mock base; this subclass adds no instance
		// state.
		super(localEnvironment);
	}

	@Override
	public void commit()
	{
		if(_logger.isDebugEnabled())
		{
			_logger.debug("mock class model: commit");
		}
	}

	@Override
	public void rollback()
	{
		if(_logger.isDebugEnabled())
            {
                _logger.debug("mock class model: rollback");
            }
	}

	@Override
	public void addClassQualifierDef(CmdbClassQualifierDef classQualifier)
	{
		if(_logger.isDebugEnabled())
		{
			_logger.debug("mock class model: addClassQualifierDef");
		}
	}

	@Override
	public void addMethodQualifierDef(CmdbMethodQualifierDef methodQualifier)
	{
		if(_logger.isDebugEnabled())
		{
			_logger.debug("mock class model: addMethodQualifierDef");
		}
	}

	@Override
	public void addAttributeQualifierDef(CmdbAttributeQualifierDef attributeQualifier)
	{
		if(_logger.isDebugEnabled())
		{
			_logger.debug("mock class model: addAttributeQualifierDef");
		}
	}

	@Override
	public CmdbClassModelDefinition getClassModelDefinition()
	{
		if(_logger.isDebugEnabled())
		{
			_logger.debug("mock class model: getClassModelDefinition");
		}
		// Callers get null rather than an empty definition, so any code reading the definition
		// from this DAO must handle null.
		return null;
	}

	@Override
	public void addClass(CmdbClass cmdbClass)
	{
		if(_logger.isDebugEnabled())
		{
			_logger.debug("mock class model: addClass");
		}
	}

	@Override
	public void removeClass(String className)
	{
		if(_logger.isDebugEnabled())
		{
			_logger.debug("mock class model: removeClass");
		}
	}

	/**
	 * This overload and the by-name overload log the same message, so the debug log cannot tell
	 * which one was called.
	 */
	@Override
	public void removeClass(CmdbClass cmdbClass)
	{
		if(_logger.isDebugEnabled())
		{
			_logger.debug("mock class model: removeClass");
		}
	}

	@Override
	public void updateClass(CmdbClass cmdbClass)
	{
		if(_logger.isDebugEnabled())
		{
			_logger.debug("mock class model: updateClass");
		}
	}

	@Override
	public void addValidLink(CmdbValidLink validLink)
	{
		if(_logger.isDebugEnabled())
		{
			_logger.debug("mock class model: addValidLink");
		}
	}

	@Override
	public void removeValidLink(CmdbValidLink validLink)
	{
		if(_logger.isDebugEnabled())
		{
			_logger.debug("mock class model: removeValidLink");
		}
	}

	@Override
	public void addTypeDef(CmdbTypeDef typeDef)
	{
		if(_logger.isDebugEnabled())
		{
			_logger.debug("mock class model: addTypeDef");
		}
	}

	@Override
	public void updateTypeDef(CmdbTypeDef typeDef)
	{
		if(_logger.isDebugEnabled())
		{
			_logger.debug("mock class model: updateTypeDef");
		}
	}

	@Override
	public void removeTypeDef(CmdbTypeDef typeDef)
	{
		if(_logger.isDebugEnabled())
		{
			_logger.debug("mock class model: removeTypeDef");
		}
	}

	/**
	 * The diffs are not applied or inspected; a later getClassModelDefinition still returns null.
	 */
	@Override
	public void update(ClassModelDiffs classModelDiffs)
	{
		if(_logger.isDebugEnabled())
		{
			_logger.debug("mock class model: update");
		}
	}

	/**
	 * Turns the checked ClassNotFoundException into an Error, so the call can sit in a static
	 * field initializer without a try block. Only the message is carried over; the original
	 * exception is not attached as the cause.
	 */
	static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        } 
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }


}
