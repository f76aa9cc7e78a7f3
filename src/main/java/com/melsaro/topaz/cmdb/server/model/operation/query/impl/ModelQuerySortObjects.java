/*
 * Sorts model objects by a sort command and returns their IDs in sorted order. The objects are
 * either a given set or whatever an element condition matches. Each constructor sets exactly one
 * source, and the setters reject null, so the other source stays null and the null checks in
 * validate and executeModelQuery pick the branch. executeModelQuery first validates every sort
 * attribute against the synchronized class model, then lets the ModelQueryManager sort, and stores
 * the IDs in a field and in the response. updateQueryWithResponse reads them back for
 * getResultObjectIDs on the side that receives the response.
 */
package com.melsaro.topaz.cmdb.server.model.operation.query.impl;

import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.model.manager.ModelQueryManager;
import com.melsaro.topaz.cmdb.shared.base.ErrorCode;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModelQuery;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleList;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.model.operation.query.impl.AbstractModelQuery;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.sort.CmdbSortCommand;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.sort.CmdbSortCommandAttributeOrder;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlValidationException;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * this query supports both InputObjects and ElementCondition to sort CIs.
 * The sort is done over the input objects when given, otherwise over the element condition.
 */
public class ModelQuerySortObjects extends AbstractModelQuery
{
    /**
     * Response key that executeModelQuery writes the sorted IDs under and updateQueryWithResponse
     * reads them from, so both sides must use the same string.
     */
    private static final String KEY_RESULT_OBJECT = "result_objects";
    
    private CmdbSortCommand _sortCommand;
    private ModelObjects _inputObjects;
    private ElementCondition _elementCondition;
    
    /**
     * Stays null until execution or a response update sets it, so getResultObjectIDs returns null
     * before then.
     */
    private CmdbObjectIds _resultObjectIDs;

    /**
     * Sorts a fixed set of objects; the element condition stays null, which makes validate check
     * the classes of these objects.
     */
    public ModelQuerySortObjects(ModelObjects objects, CmdbSortCommand sortCommand)
    {
        setInputObjects(objects);
        setSortCommand(sortCommand);
    }
    
    /**
     * Sorts whatever matches the condition; the input objects stay null, which makes
     * executeModelQuery take the condition branch.
     */
    public ModelQuerySortObjects(ElementCondition elementCondition, CmdbSortCommand sortCommand)
    {
        setElementCondition(elementCondition);
        setSortCommand(sortCommand);
    }
    
    @Override
    public void updateQueryWithResponse(CmdbResponse response)
    {
        // The cast assumes the executing side stored a CmdbObjectIds under this key, and a null
        // result makes setResultObjectIDs throw IllegalArgumentException.
        CmdbObjectIds resultObjects = 
                (CmdbObjectIds)response.getResult(KEY_RESULT_OBJECT);
        
        setResultObjectIDs(resultObjects);
    }    

    public String getOperationName()
    {
        return "Model Query: Get Sort Objects";
    }

    
    @Override
    protected void executeModelQuery(ModelQueryManager modelQueryManager, CmdbResponse response)
    {
        // Validation runs before any sorting, so a bad class or attribute throws
        // TqlValidationException and nothing is added to the response.
        validate(modelQueryManager.getSynchronizedClassModel());
        
        CmdbObjectIds sortedObjectIDs;

        // Input objects take precedence when set; with the constructors shown, exactly one source
        // is non-null.
        if (getInputObjects() != null) {
          sortedObjectIDs = modelQueryManager.sortObjects(getInputObjects(), getSortCommand());          
        } else {
          sortedObjectIDs = modelQueryManager.sortObjects(getElementCondition(), getSortCommand());          
        }

        setResultObjectIDs(sortedObjectIDs);
        // The Serializable cast throws ClassCastException if the manager returns an implementation
        // that is not serializable.
        response.addResult(KEY_RESULT_OBJECT, (Serializable)sortedObjectIDs);
    }

    /**
     * The condition branch checks one class name, while the object branch checks each distinct
     * type among the input objects, so an empty object set passes with no checks at all.
     */
    private void validate(CmdbClassModel classModel) {
        if (getElementCondition() != null) {
            String className = getElementCondition().getClassCondition().getClassName();
            validateByClassName(classModel, className);
        } else {
            Set classNames = extractClassNames(getInputObjects());

            Iterator iter = classNames.iterator();
            while( iter.hasNext() ) {
                String className = (String) iter.next();
                validateByClassName(classModel, className);
            }
        }
    }
    
    /**
     * Collecting into a HashSet keeps one entry per type, so five objects of two types lead to two
     * validation passes rather than five.
     */
    private Set extractClassNames(ModelObjects modelObjects) {
        Set classNames = new HashSet();
        
        ReadOnlyIterator iter = modelObjects.getObjectsIterator();
        
        while (iter.hasNext()) {
            ModelObject modelObject = (ModelObject)iter.next();
            classNames.add(modelObject.getType());
        }
        
        return classNames;
    }
    
    /**
     * For every attribute order in the sort command, checks that the class exists, that it defines
     * the attribute, and that the attribute's resolved type is not a simple list. The class lookup
     * sits inside the loop, so a sort command with no attribute orders skips even the
     * class-existence check.
     */
    private void validateByClassName(CmdbClassModel classModel, String className) {
        ReadOnlyIterator iter = getSortCommand().getAttributeOrderIterator();

        while (iter.hasNext()) {
            CmdbSortCommandAttributeOrder sortCommand = (CmdbSortCommandAttributeOrder)iter.next();                        
            String attributeName = sortCommand.getAttributeName();

            // The cast to CmdbClassModelQuery is what gives access to getClass, and it throws
            // ClassCastException if the class model does not implement that type.
            CmdbClass cmdbClass = ((CmdbClassModelQuery)classModel).getClass(className);
            if (cmdbClass == null) {
                throw new TqlValidationException("Class: " + className + 
                                ", does not exist in CMDB class model",
                                ErrorCode.CLASS_NOT_IN_CLASS_MODEL);
            }
            
            CmdbAttribute attribute = cmdbClass.getAttributeByName(attributeName);
            if (attribute == null)
                throw new TqlValidationException("Attribute: " + attributeName + 
                                ", is not part of class: " + className + " definition",
                            ErrorCode.CLASS_DOSNT_CONTAIN_PROPERTY);
            
            
            // List-typed attributes are rejected because no sort order is defined over them.
            if (attribute.getResolvedType() instanceof CmdbSimpleList)
                throw new TqlValidationException("Attribute: " + attributeName + 
                                ", is of type list, sort operation is not defined" ,
                            ErrorCode.UNSUPPORTED_OPERATION_OVER_ATTRIBUTE);
        }
    }

    private CmdbSortCommand getSortCommand() {
        return _sortCommand;
    }

    /**
     * Rejects null so that validate and executeModelQuery can use the command without checking it.
     */
    private void setSortCommand(CmdbSortCommand sortCommand) {
        if (sortCommand == null) {
            throw new IllegalArgumentException("sortCommand was null");
        }
        _sortCommand = sortCommand;
    }

    private ModelObjects getInputObjects() {
        return _inputObjects;
    }

    private void setInputObjects(ModelObjects inputObjects) {
        if (inputObjects == null) {
            throw new IllegalArgumentException("inputObjects was null");
        }
        _inputObjects = inputObjects;
    }

    public CmdbObjectIds getResultObjectIDs()
    {
        return _resultObjectIDs;
    }
    
    private void setResultObjectIDs(CmdbObjectIds resultObjectIDs)
    {
        if(resultObjectIDs == null) {
            throw new IllegalArgumentException("resultObjectIDs was null");
        }

        _resultObjectIDs = resultObjectIDs;
    }

    private ElementCondition getElementCondition()
    {
        return _elementCondition;
    }

    private void setElementCondition(ElementCondition elementCondition)
    {
        if (elementCondition == null)
        {
            throw new IllegalArgumentException("elementCondition was null");
        }
        _elementCondition = elementCondition;
    }
}
