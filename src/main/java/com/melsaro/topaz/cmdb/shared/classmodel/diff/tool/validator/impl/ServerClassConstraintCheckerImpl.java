/*
 * Checks whether a change to one class-model class is blocked by what the server already holds for
 * that class. Each check builds a query or model operation keyed by the class name (plus an
 * attribute name where one is given) and runs it through the inherited subsystem manager. It then
 * reads the result back from the same operation object and returns true only when nothing uses the
 * class. A failing check logs an error naming the usage before it returns false. The class is set
 * once in the constructor, must not be null, and is read by every check.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.model.operation.query.impl.ModelQueryGetCountByTypes;
import com.melsaro.topaz.cmdb.server.model.operation.query.impl.ModelQueryGetInstancesCount;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.exception.ClassModelException;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.operation.query.impl.EnrichmentQueryGetEnrichmentNamesUsingAttributes;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.operation.query.impl.EnrichmentQueryGetEnrichmentNamesUsingClasses;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbStringPropertyValues;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetClassAffectedPatterns;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetPropertyAffectedPatterns;

import java.util.ArrayList;

class ServerClassConstraintCheckerImpl extends AbstractServerConstraintChecker
{
	private static final Log _logger = LogFactory.getEasyLog(ServerClassConstraintCheckerImpl.class);
	
	/**
	 * Set only through setCmdbClass from the constructor, so after construction it is never null.
	 */
	CmdbClass _cmdbClass = null;
	
	/**
	 * The base constructor runs before the null check, so a null class still fails with
	 * IllegalArgumentException before the object can be used.
	 */
	ServerClassConstraintCheckerImpl(CmdbClass cmdbClass, SubsystemManager subsystemManager)
	{
		super(subsystemManager);
		setCmdbClass(cmdbClass);
	}

	@Override
	public boolean checkInstances()
	{
		// Unlike checkConcreteInstances, the count is requested by the class name alone rather
		// than through a strict-type list.
		ModelQueryGetInstancesCount getInstancesCount = new ModelQueryGetInstancesCount(getCmdbClass().getName());
		// executeOperation fills the operation object in place, so the count can only be read
		// after this call.
		getSubsystemManager().executeOperation(getInstancesCount);
		boolean hasInstances = ((getInstancesCount.getInstancesCount() > 0) ? true : false);
		if (hasInstances)
		{
			_logger.error("Class [" + getCmdbClass().getName() + "] has " + getInstancesCount.getInstancesCount() + " instances and the check instances constraint failed.");
		}
		// Passes only for a count of zero; a count of 3 sets hasInstances and returns false.
		return !hasInstances;
	}
	
	@Override
	public boolean checkConcreteInstances()
	{
		// One-element list holding the class name as the only strict type, so the result list is
		// expected to carry a single count.
		ArrayList	strictTypeList 	= new ArrayList(1);
		strictTypeList.add(getCmdbClass().getName());
		// The second argument is passed as an empty list.
		ModelQueryGetCountByTypes getInstancesCount = new ModelQueryGetCountByTypes(strictTypeList,
																					new ArrayList());
		getSubsystemManager().executeOperation(getInstancesCount);
	    ArrayList strictTypesCount = getInstancesCount.getStrictTypesCounts();
	    boolean hasInstances = false;

	    // An empty result means no count came back; this throws ClassModelException instead of
	    // treating it as zero instances.
	    if(strictTypesCount.size() == 0)
	    	throw new ClassModelException("Couldn't get output from 'ModelQueryGetCountByTypes' for concrete type: " + getCmdbClass().getName());
	    else
	    	hasInstances = ((((Integer)strictTypesCount.get(0)).intValue() > 0) ? true : false);
	      
	    if(hasInstances)
	    {
	    	_logger.error("Class [" + getCmdbClass().getName() + "] has " + ((Integer)strictTypesCount.get(0)).intValue() + " instances and the check concrete instances constraint failed.");
	    }
	    
	    return !hasInstances;
	}

	@Override
	public boolean checkPatterns()
	{
		// Asks for the names of patterns affected by the class; any name at all fails the check,
		// and the names are included in the log.
		TqlQueryGetClassAffectedPatterns getClassAffectedPatterns = new TqlQueryGetClassAffectedPatterns(getCmdbClass().getName());
		getSubsystemManager().executeOperation(getClassAffectedPatterns);
		ArrayList<String> patternNames = getClassAffectedPatterns.getPatternNames();
		boolean hasPatterns = ((patternNames.size() > 0) ? true : false);
		if (hasPatterns)
		{
			_logger.error("Class [" + getCmdbClass().getName() + "] has " + patternNames.size() + " patterns [" + patternNames + "] and the check patterns constraint failed.");
		}
		return !hasPatterns;
	}

	@Override
	public boolean checkPatterns(CmdbAttribute cmdbAttribute)
	{
		// Attribute-level variant, keyed by attribute name and class name, with the same pass rule
		// as checkPatterns().
		TqlQueryGetPropertyAffectedPatterns getPropertyAffectedPatterns = new TqlQueryGetPropertyAffectedPatterns(cmdbAttribute.getName(),getCmdbClass().getName());
		getSubsystemManager().executeOperation(getPropertyAffectedPatterns);
		ArrayList<String> patternNames = getPropertyAffectedPatterns.getPatternNames();
		boolean hasPatterns = ((patternNames.size() > 0) ? true : false);
		if (hasPatterns)
		{
			_logger.error("Class [" + getCmdbClass().getName() + "], Attribute [" + cmdbAttribute.getName() + "] has " + patternNames.size() + " patterns [" + patternNames + "] and the check patterns constraint failed.");
		}
		return !hasPatterns;
	}

	
	@Override
	public boolean checkEnrichments()
	{
		// The check passes only when the returned enrichment-name collection is empty.
		EnrichmentQueryGetEnrichmentNamesUsingClasses getEnrichmentsNames = new EnrichmentQueryGetEnrichmentNamesUsingClasses(getCmdbClass().getName());
		getSubsystemManager().executeOperation(getEnrichmentsNames);
		CmdbStringPropertyValues enrichmentNames = getEnrichmentsNames.getEnrichmentNames();
		boolean hasEnrichments = ((enrichmentNames.size() > 0) ? true : false);
		if (hasEnrichments)
		{
			_logger.error("Class [" + getCmdbClass().getName() + "] has " + enrichmentNames.size() + " enrichments [" + enrichmentNames + "] and the check enrichments constraint failed.");
		}
		return !hasEnrichments; 
	}
	
	@Override
	public boolean checkEnrichments(CmdbAttribute cmdbAttribute)
	{
		// Attribute-level variant, keyed by class name then attribute name (the reverse of the
		// pattern query's argument order).
		EnrichmentQueryGetEnrichmentNamesUsingAttributes getEnrichmentsNames = new EnrichmentQueryGetEnrichmentNamesUsingAttributes(getCmdbClass().getName(), cmdbAttribute.getName());
		getSubsystemManager().executeOperation(getEnrichmentsNames);
		CmdbStringPropertyValues enrichmentNames = getEnrichmentsNames.getEnrichmentNames();
		boolean hasEnrichments = ((enrichmentNames.size() > 0) ? true : false);
		if (hasEnrichments)
		{
			_logger.error("Class [" + getCmdbClass().getName() + "] Attribute [" + cmdbAttribute.getName() + "] has " + enrichmentNames.size() + " enrichments [" + enrichmentNames + "] and the check enrichments constraint failed.");
		}
		return !hasEnrichments;
	}

	@Override
	public boolean checkDescendentsExist()
	{
		// Reads the subsystem manager's synchronized class model rather than a model held by this
		// checker. Passes only when the class is a leaf, meaning it has no descendants.
		CmdbClassModel classModel = getSubsystemManager().getSynchronizedClassModel();
		boolean isLeaf = classModel.isLeaf(getCmdbClass().getName());
		if (!isLeaf)
		{
			_logger.error("Class [" + getCmdbClass().getName() + "] has descendents in class model and the check descendents constraint failed.");
		}
		return isLeaf;
	}

	private CmdbClass getCmdbClass()
	{
		return _cmdbClass;
	}

	private void setCmdbClass(CmdbClass cmdbClass)
	{
		if (cmdbClass == null)
		{
			throw new IllegalArgumentException("cmdbClass was null");
		}
		_cmdbClass = cmdbClass;
	}
}
