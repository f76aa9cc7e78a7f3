package com.melsaro.topaz.cmdb.shared.classmodel.operation.query.impl;

import com.melsaro.topaz.cmdb.server.classmodel.ClassModelManager;
import com.melsaro.topaz.cmdb.server.model.operation.query.impl.ModelQueryGetClassesInstancesCount;
import com.melsaro.topaz.cmdb.server.model.operation.query.impl.ModelQueryGetCountByTypes;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;
import com.melsaro.topaz.cmdb.shared.tql.result.CmdbClassCount;
import com.melsaro.topaz.cmdb.shared.tql.result.CmdbModifiableClassCount;
import com.melsaro.topaz.cmdb.shared.tql.result.impl.CmdbClassCountFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.ArrayList;

/**
 * Class model query that counts instances per class. Either all classes are counted, links
 * included, or only classes for which isTypeOfObject() is true.
 */
public class ClassModelQueryGetInstancesCount extends AbstractClassModelQuery
{
	private static final String KEY_CLASS_COUNT = "class_count_result";
	private CmdbClassCount _resultClassCount;
	private boolean _includeLinks;
	
	public ClassModelQueryGetInstancesCount(boolean includeLinks)
	{
		setIncludeLinks(includeLinks);
	}
	
	public String getOperationName()
	{
		return "classmodel query: get instances count";
	}

	public void updateQueryWithResponse(CmdbResponse response)
	{
		CmdbClassCount classCount = (CmdbClassCount) response.getResult(ClassModelQueryGetInstancesCount.KEY_CLASS_COUNT);	
		setResultClassCount(classCount);
	}

	public void classmodelExecuteQuery(ClassModelManager classModelManager, CmdbResponse response) throws CmdbException
	{
    	CmdbClassCount classCount = null;
    	
    	if (isIncludeLinks())
    	{
    		//running query for objects and links
    		classCount = runQueryForObjectsAndLinks(classModelManager);
    	}
    	else
    	{
    		//running query for objects only
    		classCount = runQueryForObjectsOnly(classModelManager);    	
    	}
		
		setResultClassCount(classCount);
		// Stored under KEY_CLASS_COUNT, the same key updateQueryWithResponse reads back on the
		// caller side.
		response.addResult(ClassModelQueryGetInstancesCount.KEY_CLASS_COUNT, getResultClassCount());
	}

	/**
	 * Running query for objects only.
	 * @param classModelManager
	 * @return A CmdbClassCount object with counters only for CIs classes.
	 */
	private CmdbClassCount runQueryForObjectsOnly(ClassModelManager classModelManager)
	{
		//Build list of CI names
		ArrayList classNamesList = getObjectDerivedClassNames(classModelManager.getClassModel());
		
		//running query for count by type names
		ModelQueryGetCountByTypes getCountByTypes = new ModelQueryGetCountByTypes(null /*properties*/, classNamesList);
		classModelManager.executeOperation(getCountByTypes);
		
		ArrayList classesCountList = getCountByTypes.getDerivedTypesCounts();
		
		// Counts are matched to names by position below, so the two lists must be the same length.
		// A mismatch fails the whole query rather than pairing names with the wrong counters.
		if (classNamesList.size() != classesCountList.size())
		{
			throw new TqlException("Requested class names and result wasn't equal. " +
					"ClassNames=" + classNamesList.size() + " " +
					"ClassCount=" + classesCountList.size());
		}

		CmdbModifiableClassCount classCount = CmdbClassCountFactory.createClassCount();
		
		//Build class count object of class names and its counters
		for (int i=0 ; i<classNamesList.size() ; i++)
		{
			// The i-th count is taken to belong to the i-th requested name, so the operation must
			// return counts in request order.
			String className = (String) classNamesList.get(i);
			Integer classCountInteger = (Integer) classesCountList.get(i);
			
			classCount.put(className, classCountInteger);
		}
		
		return classCount;
	}

	/**
	 * Running query for objects and links.
	 * @param classModelManager
	 * @return A CmdbClassCount object with counters for all classes.
	 */
	private CmdbClassCount runQueryForObjectsAndLinks(ClassModelManager classModelManager)
	{
		ModelQueryGetClassesInstancesCount getCount = new ModelQueryGetClassesInstancesCount();
		classModelManager.executeOperation(getCount);

		return getCount.getClassCount();
	}

	/**
	 * Accumulate the list of class names which is direct or indirect derived from CI class.
	 * Add only classes that are CI or derived of CI.
	 * @param classModel
	 * @return the built list of class names.
	 */
	private ArrayList getObjectDerivedClassNames(CmdbClassModel classModel)
	{
		ArrayList classNamesList = new ArrayList();
	
		ReadOnlyIterator iter = classModel.getAllClasses().getIterator();
		
		while (iter.hasNext())
		{
			CmdbClass cmdbClass = (CmdbClass) iter.next();
			
			// Only object classes are kept, so link classes get no entry in the result. An empty
			// model gives an empty name list and an empty count.
			if (cmdbClass.isTypeOfObject())
			{
				classNamesList.add(cmdbClass.getName());
			}
		}
		return classNamesList;
	}

	public CmdbClassCount getResultClassCount()
	{
		return _resultClassCount;
	}

	private void setResultClassCount(CmdbClassCount resultClassCount)
	{
		_resultClassCount = resultClassCount;
	}

	private boolean isIncludeLinks()
	{
		return _includeLinks;
	}

	private void setIncludeLinks(boolean includeLinks)
	{
		_includeLinks = includeLinks;
	}
}
