/*
 * Filters a batch of requested object updates down to the properties whose values really differ
 * from what is stored, and rejects any update that touches a static attribute. getObjectsForUpdate
 * groups the incoming objects by type into ObjectsDBInfo entries, each holding that class's
 * objects and a layout of every property key seen for it. The calculate-attribute helper then
 * widens each layout, the stored objects are read through the DAO with it, and each requested
 * object is compared with its stored twin by ID. These steps must run in this order, because the
 * DB read depends on the widened layout and the comparison depends on the DB read.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.update.manager;

import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.model.manager.ModelUpdateManager;
import com.melsaro.topaz.cmdb.server.model.operation.query.topology.impl.ModelTopologyQueryGetObjectsByIDs;
import com.melsaro.topaz.cmdb.shared.base.ModelException;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.definition.CmdbAttributeQualifierDefs;
import com.melsaro.topaz.cmdb.shared.classmodel.exception.ClassModelValidationException;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbModifiableObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.model.object.id.impl.CmdbObjectIdsFactory;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.AbstractModelDataUpdateManager;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ObjectsUpdateManager extends AbstractModelDataUpdateManager {

    /**
     * Batch given at construction; when it is null no object is grouped and getObjectsForUpdate
     * returns an empty result.
     */
    private CmdbObjects _cmdbObjects;

    public ObjectsUpdateManager(ModelUpdateManager modelUpdateManager, CmdbObjects objectsToUpdate) {
        super(modelUpdateManager);
        setCmdbObjects(objectsToUpdate);
    }

    /**
     * Returns a new CmdbObjects holding one reduced object per requested object that has at least
     * one real change, so it is empty when nothing differs.
     */
    public CmdbObjects getObjectsForUpdate() {
        // Keyed by class name (the object's getType), with an ObjectsDBInfo value per class.
        Map objectsToAccesDB = new HashMap();
        addObjectsToMap(objectsToAccesDB);
        enrichLayoutForAttributeCalculations(objectsToAccesDB);
        CmdbObjects objectsThatAreChanged = getObjectsWithoutFalseUpdates(objectsToAccesDB);
        return objectsThatAreChanged;
    }

    /**
     * Runs before the DB read so the stored objects also carry the properties the attribute
     * calculation needs later in buildChangedObject.
     */
    private void enrichLayoutForAttributeCalculations(Map objectsToAccesDB) {
        Iterator keyItr = objectsToAccesDB.keySet().iterator();
        while (keyItr.hasNext()) {
            String className = (String) keyItr.next();
            ObjectsDBInfo objectsDBInfo = (ObjectsDBInfo) objectsToAccesDB.get(className);
            getCalculateAttribute().enrichLayoutForClass(className, objectsDBInfo.getLayout());
        }
    }

    /**
     * Issues one DAO read per class entry and accumulates the changed objects of all classes into
     * a single result.
     */
    private CmdbObjects getObjectsWithoutFalseUpdates(Map objectsToAccesDB) {
        CmdbObjects objectsThatAreChanged = CmdbObjectFactory.createObjects();
        Set keys = objectsToAccesDB.keySet();
        for (Iterator keysItr = keys.iterator(); keysItr.hasNext();) {
            String key = (String) keysItr.next();
            ObjectsDBInfo objectsDBInfo = (ObjectsDBInfo) objectsToAccesDB.get(key);
            CmdbObjects objectsToUpdate = objectsDBInfo.getObjects();
            CmdbObjects objectsFromDB = bringObjectsFromDB(objectsToUpdate, objectsDBInfo.getLayout());
            Map objectsFromDBMap = buildMap(objectsFromDB);
            addObjectsThatWereChanged(objectsThatAreChanged, objectsToUpdate, objectsFromDBMap);
        }
        return objectsThatAreChanged;
    }

    /**
     * Indexes stored objects by ID; for a null or empty read it returns the shared immutable empty
     * map, which is only ever read.
     */
    private Map buildMap(CmdbObjects objects) {
        if (objects != null && objects.size() != 0) {
            Map objectsMap = new HashMap(objects.size());
            for (ReadOnlyIterator itr = objects.getObjectsIterator(); itr.hasNext();) {
                CmdbObject object = (CmdbObject) itr.next();
                objectsMap.put(object.getID(), object);
            }
            return objectsMap;
        }
        return Collections.EMPTY_MAP;
    }

    /**
     * Each requested object must have a stored counterpart with the same ID, or a ModelException
     * aborts the whole batch; objects whose buildChangedObject result is null are dropped.
     */
    private void addObjectsThatWereChanged(CmdbObjects objectsThatAreChanged, CmdbObjects objectsToUpdate, Map objectsFromDB) {
        if (objectsFromDB != null) {
            for (ReadOnlyIterator itr = objectsToUpdate.getObjectsIterator(); itr.hasNext();) {
                CmdbObject objectToUpdate = (CmdbObject) itr.next();
                CmdbObject objectFromDB = (CmdbObject) objectsFromDB.get(objectToUpdate.getID());
                if (objectFromDB == null) {
                    throw new ModelException("trying to remove false updates, there is no object in data base with id " + objectToUpdate.getID());
                }
                CmdbObject changedObject = buildChangedObject(objectToUpdate, objectFromDB);
                if (changedObject != null) {
                    objectsThatAreChanged.add(changedObject);
                }
            }
        }
    }

    /**
     * Copies only the keys object2 lacks, so requested values win over stored ones: request
     * {name=b} with stored {name=a, ip=x} gives {name=b, ip=x}.
     */
    private void merge1To2(CmdbObject object1, CmdbModifiableObject object2) {
        mergePropsToObject(object1.getPropertiesIterator(), object2);
    }

    private void mergePropsToObject(ReadOnlyIterator propsItr, CmdbModifiableObject object) {
        for (ReadOnlyIterator itr = propsItr; itr.hasNext();) {
            CmdbProperty propObj1 = (CmdbProperty) itr.next();
            if (object.getProperty(propObj1.getKey()) == null) {
                object.addOrUpdateProperty(propObj1);
            }
        }
    }

    /**
     * A calculated property is added only if changedObject lacks the key, the stored object has
     * it, and the stored value differs; keys absent from the stored object are never added.
     */
    private void mergePropsToObject (ReadOnlyIterator propsItr, CmdbModifiableObject object, CmdbObject objectFromDB) {
        for (ReadOnlyIterator itr = propsItr; itr.hasNext();) {
            CmdbProperty propObj1 = (CmdbProperty) itr.next();
            if (object.getProperty(propObj1.getKey()) == null && objectFromDB.getProperty(propObj1.getKey()) != null
                    && (!(propObj1.getValue().equals(objectFromDB.getProperty(propObj1.getKey()).getValue())))) {
                object.addOrUpdateProperty(propObj1);
            }
        }
    }

    /**
     * Returns null when no non-calculated property differs from the stored one, which is how
     * unchanged objects are filtered out.
     */
    private CmdbObject buildChangedObject(CmdbObject objectToUpdate, CmdbObject objectFromDB) {
        CmdbModifiableObject changedObject = null;
        for (ReadOnlyIterator itr = objectToUpdate.getPropertiesIterator(); itr.hasNext();) {
            CmdbProperty propToUpdate = (CmdbProperty) itr.next();
            // Property keys with no matching attribute in the class model are skipped without
            // error.
            CmdbClass cmdbClass = getModelUpdateManager().getSynchronizedClassModel().getClass(objectToUpdate.getType());
            CmdbAttribute cmdbAttribute = cmdbClass.getAttributeByName(propToUpdate.getKey());
            if (cmdbAttribute != null) {
                //static attributes may not be updated
                if (cmdbAttribute.hasQualifier(CmdbAttributeQualifierDefs.STATIC_ATTRIBUTE.getName())) {
                    // The check comes before the value comparison, so sending a static attribute
                    // fails even when its value equals the stored one.
                    throw new ClassModelValidationException("Error while trying to update the object: trying to update the attribute " +
                            propToUpdate.getKey() +
                            " which has STATIC_ATTRIBUTE qualifier");
                }
                // May be null when the stored object lacks this key; the comparison then decides
                // whether that counts as a change.
                CmdbProperty propFromDB = objectFromDB.getProperty(propToUpdate.getKey());
                if ((!(arePropertyValuesSame(propToUpdate, propFromDB)))) {
                    // Calculated attributes sent directly are ignored; their values reach the
                    // result only through the recalculation below.
                    if (!cmdbAttribute.hasQualifier(CmdbAttributeQualifierDefs.CALCULATED_ATTRIBUTE.getName())) {
                        if (changedObject == null) {
                            // Created lazily with only ID and type, so the result carries just the
                            // changed properties and stays null if none change.
                            changedObject = CmdbObjectFactory.createModifiableObject(CmdbObjectFactory.createObject(objectToUpdate.getID(), objectToUpdate.getType()));
                        }
                        // The property written keeps the stored value as its previous value
                        // alongside the new one.
                        CmdbProperty finalProp = createPropertyWithPreviousValue(propToUpdate, propFromDB);
                        changedObject.addOrUpdateProperty(finalProp);
                    }
                }
            }
        }
        if (changedObject != null) {
            if (getCalculateAttribute().isCalculateRequired(changedObject)) {
                // The calculation runs on a full view: the requested properties overlaid on the
                // stored ones.
                CmdbModifiableObject objectForAttributeCalculation = CmdbObjectFactory.createModifiableObject(objectToUpdate);
                merge1To2(objectFromDB, objectForAttributeCalculation);//add to objectForAttributeCalculation the missing properties from objectFromDB
                CmdbProperties propsWithCalculatedAttributes = getCalculateAttribute().calculateAttributesOnUpdate(objectForAttributeCalculation);
                mergePropsToObject(propsWithCalculatedAttributes.getPropertiesIterator(), changedObject, objectFromDB);
            }
        }
        return changedObject;
    }

    /**
     * Two steps: the IDs are resolved to model objects by a topology query, then the DAO reads
     * just the layout's properties for them.
     */
    private CmdbObjects bringObjectsFromDB(CmdbObjects objects, ElementSimpleLayout elementSimpleLayout) {
        ModelObjects modelObjects = convertObjectsToModelObjects(objects);
        return getModelUpdateManager().getDataModelDAO().getObjectsLayout(modelObjects, elementSimpleLayout);
    }

    private ModelObjects convertObjectsToModelObjects(CmdbObjects objects) {
        CmdbObjectIds objectIds = CmdbObjectIdsFactory.create();
        for (ReadOnlyIterator itr = objects.getObjectsIterator(); itr.hasNext();) {
            CmdbObjectID objectID = ((CmdbObject) itr.next()).getID();
            objectIds.add(objectID);
        }
        ModelTopologyQueryGetObjectsByIDs getObjectsByIDs = new ModelTopologyQueryGetObjectsByIDs(objectIds);
        // executeOperation fills the query's result, which is read only after it returns.
        getModelUpdateManager().executeOperation(getObjectsByIDs);
        return getObjectsByIDs.getResultObjects();
    }

    /**
     * Each property key of each object joins its class's layout, so the read covers the union of
     * keys: two objects of one class with {name} and {ip} give layout {name, ip}.
     */
    private void addObjectsToMap(Map objectsToAccesDB) {
        if (getCmdbObjects() != null) {
            for (ReadOnlyIterator objItr = getCmdbObjects().getObjectsIterator(); objItr.hasNext();) {
                CmdbObject object = (CmdbObject) objItr.next();
                ObjectsDBInfo objectsDBInfo = getObjectsDBInfo(object.getType(), objectsToAccesDB);
                objectsDBInfo.getObjects().add(object);
                for (ReadOnlyIterator propItr = object.getPropertiesIterator(); propItr.hasNext();) {
                    CmdbProperty prop = (CmdbProperty) propItr.next();
                    objectsDBInfo.getLayout().addKey(prop.getKey());
                }
            }
        }
    }

    /**
     * Get-or-create, so repeated objects of one class share a single ObjectsDBInfo entry.
     */
    private ObjectsDBInfo getObjectsDBInfo(String className, Map objectsToAccesDB) {
        ObjectsDBInfo objectsDBInfo = (ObjectsDBInfo) objectsToAccesDB.get(className);
        if (objectsDBInfo == null) {
            objectsDBInfo = ObjectsDBInfoFactory.create();
            objectsToAccesDB.put(className, objectsDBInfo);
        }
        return objectsDBInfo;
    }

    private CmdbObjects getCmdbObjects() {
        return _cmdbObjects;
    }

    private void setCmdbObjects(CmdbObjects cmdbObjects) {
        _cmdbObjects = cmdbObjects;
    }
}
