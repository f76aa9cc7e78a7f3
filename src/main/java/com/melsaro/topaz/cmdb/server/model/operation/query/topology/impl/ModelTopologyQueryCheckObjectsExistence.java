/*
 * Splits a given set of objects into those found in the model data source and those not, looking
 * each one up by ID through the data source traverser. A found object whose stored type differs
 * from the requested type is rebuilt with the stored type, keeping its ID and properties. Both
 * lists are kept on the query and added to the response under two keys, and
 * updateQueryWithResponse reads them back from a response by the same keys. The result getters
 * return null until queryModelTopology or updateQueryWithResponse has run.
 */
package com.melsaro.topaz.cmdb.server.model.operation.query.topology.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSourceTraverser;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.manager.ModelTopologyManager;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModelQuery;
import com.melsaro.topaz.cmdb.shared.classmodel.base.dataitem.DataItem;
import com.melsaro.topaz.cmdb.shared.classmodel.base.dataitem.DataItems;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbClassQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.definition.CmdbClassQualifierDefs;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.io.Serializable;

public class ModelTopologyQueryCheckObjectsExistence extends AbstractModelTopologyQuery {
    /**
     * Used only to report a type mismatch that the class's ID class name override qualifier does
     * not account for.
     */
    protected static Log _logger = LogFactory.getEasyLog(ModelTopologyQueryCheckObjectsExistence.class);
    public static final String EXISTING_OBJECTS_KEY = "EXISTING_LINKS_KEY";
    public static final String NOT_EXISTING_OBJECTS_KEY = "NOT_EXISTING_LINKS_KEY";
    private CmdbObjects _analyzeObjects;
    private CmdbObjects _existingObjects;
    private CmdbObjects _notExistingObjects;

    /**
     * No null check here, so a null set fails only when queryModelTopology starts iterating it.
     */
    public ModelTopologyQueryCheckObjectsExistence(CmdbObjects objects) {
        setAnalyzeObjects(objects);
    }

    public String getOperationName() {
        return "Model Topology Query: Check Objects Existence";
    }

    public void queryModelTopology(ModelTopologyManager modelTopologyManager, CmdbResponse response) {
        ModelDataSourceTraverser traverser = modelTopologyManager.getModelDataSource().getDataSourceTraverser();

        CmdbObjects existingObjects = CmdbObjectFactory.createObjects();
        CmdbObjects notExistingObjects = CmdbObjectFactory.createObjects();
        
        // The class model is fetched once before the loop and passed to every type correction.
        CmdbClassModel classModel = modelTopologyManager.getSynchronizedClassModel();
        
        ReadOnlyIterator iterator = getAnalyzeObjects().getObjectsIterator();
        while (iterator.hasNext()) {
            CmdbObject object = (CmdbObject) iterator.next();
            // The lookup uses only the ID, so an object whose ID exists under a different type
            // still counts as existing.
            ModelObject modelObject = traverser.getObject(object.getID());
            if (modelObject == null) {
                // Missing objects are kept exactly as given, with their requested type.
                notExistingObjects.add(object);
                continue;
            }
            
            // If the datasource object type is not the same as the requested type, 
            // we switch the type of the object to be the real object type.
            if (!modelObject.getType().equals(object.getType())) {
                object = getObjectWithRealType(object, modelObject.getType(),classModel);
            }
            // The rebuilt object, not the input one, is stored, so callers see the data source
            // type.
            existingObjects.add(object);
        }
        setExistingObjects(existingObjects);
        setNotExistingObjects(notExistingObjects);
        // The casts rely on the factory-created collections being Serializable.
        response.addResult(EXISTING_OBJECTS_KEY, (Serializable) getExistingObjects());
        response.addResult(NOT_EXISTING_OBJECTS_KEY, (Serializable) getNotExistingObjects());
    }

    /**
     * Returns a new object with the input's ID and properties but the real type, and logs an error
     * unless the real type's class has an ID_CLASS_NAME_OVERRIDE qualifier whose ID_CLASS_NAME
     * value equals the requested type.
     */
    private CmdbObject getObjectWithRealType(CmdbObject object, String realType, CmdbClassModel classModel)
    {
        // getting the ID class name override qualifier
        CmdbClassModelQuery modelQuery = (CmdbClassModelQuery) classModel;
        // The qualifier is looked up by the name of its definition on the real type's class.
        CmdbClassQualifier qualifier = modelQuery.getClass(realType).getQualifierByName(CmdbClassQualifierDefs.ID_CLASS_NAME_OVERRIDE.getName());
        
        if (qualifier != null) {
            DataItems dataItems = qualifier.getDataItems();
            
            if (dataItems != null && dataItems.getSize() > 0) { 
                DataItem data = dataItems.getDataItemByName("ID_CLASS_NAME");
                if (data != null) {
                    String className = (String)data.getValue();
                    // For example, a requested type "X" with real type "Y" whose override names
                    // "X" returns silently; any other name, or a missing qualifier, data item list
                    // or item, falls through to the logging path.
                    if (object.getType().equals(className)) {
                        CmdbObject newObject = CmdbObjectFactory.createObject(object.getID(), realType, getObjectProperties(object));
                        return newObject;
                    }
                }
            }
        }
            
        // This path builds the same object as the matched path, so only the logged error differs.
        _logger.error("Trying to update object "+object+" when the object real type is "+realType);
        CmdbObject newObject = CmdbObjectFactory.createObject(object.getID(), realType, getObjectProperties(object));
        return newObject;
    }
    
    /**
     * Builds a new properties collection holding the same property references, so the new object
     * gets its own collection.
     */
    private CmdbProperties getObjectProperties(CmdbObject object) {
        CmdbProperties props = CmdbPropertyFactory.createProperties();
        ReadOnlyIterator it = object.getPropertiesIterator();
        while(it.hasNext()) {
            props.add((CmdbProperty)it.next());
        }
        return props;
    }

    /**
     * The casts fail if the response holds other types under these keys.
     */
    public void updateQueryWithResponse(CmdbResponse response) {
        setExistingObjects((CmdbObjects) response.getResult(EXISTING_OBJECTS_KEY));
        setNotExistingObjects((CmdbObjects) response.getResult(NOT_EXISTING_OBJECTS_KEY));
    }

    private CmdbObjects getAnalyzeObjects() {
        return this._analyzeObjects;
    }

    private void setAnalyzeObjects(CmdbObjects analyzeObjects) {
        this._analyzeObjects = analyzeObjects;
    }

    public CmdbObjects getExistingObjects() {
        return this._existingObjects;
    }

    private void setExistingObjects(CmdbObjects existingObjects) {
        this._existingObjects = existingObjects;
    }

    public CmdbObjects getNotExistingObjects() {
        return this._notExistingObjects;
    }

    private void setNotExistingObjects(CmdbObjects notExistingObjects) {
        this._notExistingObjects = notExistingObjects;
    }
}
