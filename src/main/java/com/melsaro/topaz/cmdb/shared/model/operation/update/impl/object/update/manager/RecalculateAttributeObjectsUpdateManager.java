/*
 * Finds the objects whose stored value of one calculated attribute differs from a fresh
 * recalculation, for a class and attribute given at construction. getObjectsForUpdate first lists
 * the class plus its descendants that do not override the attribute, then fetches all their
 * objects by type with a topology query. It reads the properties the calculation needs,
 * recalculates the attribute for each object, and returns rebuilt objects only for those whose
 * value changed, with the attribute carrying its previous value.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.update.manager;

import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.model.graph.object.impl.ModelObjectFactory;
import com.melsaro.topaz.cmdb.server.model.manager.ModelUpdateManager;
import com.melsaro.topaz.cmdb.server.model.operation.query.topology.impl.ModelTopologyQueryGetObjectsByType;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClasses;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverride;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactoryCreator;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.AbstractModelDataUpdateManager;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.ExtendedCmdbProperty;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RecalculateAttributeObjectsUpdateManager extends AbstractModelDataUpdateManager {

    /**
     * Class whose attribute is recalculated; also the root of the descendant search and the source
     * of the attribute definition.
     */
    private String _className;
    /**
     * Attribute to recalculate; it is looked up on the root class and checked against descendant
     * overrides.
     */
    private String _attributeName;

    public RecalculateAttributeObjectsUpdateManager(ModelUpdateManager modelUpdateManager, String className, String attributeName) {
        super(modelUpdateManager);
        setClassName(className);
        setAttributeName(attributeName);
    }

    public CmdbObjects getObjectsForUpdate() {

        ModelObjects modelObjects = bringObjectsByClassFromCache();

        CmdbObjects objectsThatAreChanged = getObjectsToUpdate(modelObjects);

        return objectsThatAreChanged;
    }

    /**
     * The named class always comes first; a descendant is added only when it has no override of
     * the attribute, e.g. A with descendants B and C where C overrides it yields A, B.
     */
    private ReadOnlyIterator calculateInfluencedClasses() {
        List classNames = new ArrayList();
        CmdbClassModel cmdbClassModel = getModelUpdateManager().getSynchronizedClassModel();
        classNames.add(getClassName());
        CmdbClasses cmdbClasses = cmdbClassModel.getAllDescendentClasses(getClassName());
        for (ReadOnlyIterator iterClasses = cmdbClasses.getIterator(); iterClasses.hasNext();) {
            CmdbClass cmdbClass = (CmdbClass) iterClasses.next();
            CmdbAttributeOverride cmdbAttributeOverride = cmdbClass.getAllAttributeOverrides().getAttributeOverrideByName(getAttributeName());
            if (cmdbAttributeOverride == null) {
                //here class does not overrides the attribute, so objects of this class should also be updated
                classNames.add(cmdbClass.getName());
            }
        }
        return new ReadOnlyIteratorImpl(classNames.iterator());
    }

    private ModelObjects bringObjectsByClassFromCache() {
        ReadOnlyIterator classesNamesIter = calculateInfluencedClasses();
        ModelTopologyQueryGetObjectsByType modelTopologyQueryGetObjectsByType = new ModelTopologyQueryGetObjectsByType(classesNamesIter, false);
        getModelUpdateManager().executeOperation(modelTopologyQueryGetObjectsByType);
        // Copied into a ModelObjects because the DAO read and the fallback conversion both take
        // that type.
        List modelObjectsList = modelTopologyQueryGetObjectsByType.getResultObjects();
        ModelObjects modelObjectsAll = ModelObjectFactory.create();
        for (Iterator iter = modelObjectsList.iterator(); iter.hasNext();) {
            ModelObject modelObject = (ModelObject) iter.next();
            modelObjectsAll.add(modelObject);
        }

        return modelObjectsAll;
    }

    private CmdbObjects getObjectsToUpdate(ModelObjects modelObjects) {
        CmdbObjects objectsThatAreChanged = CmdbObjectFactory.createObjects();
        // Layout of the properties the calculation reads for this class and attribute; when empty,
        // no DAO read is done.
        ElementSimpleLayout elementSimpleLayout = getCalculateAttribute().getLayoutForClassAndAttribute(getClassName(), getAttributeName());
        // The attribute definition is taken from the root class, so descendants are recalculated
        // with the same definition.
        CmdbAttribute cmdbAttribute = getModelUpdateManager().getSynchronizedClassModel().getClass(getClassName()).getAttributeByName(getAttributeName());
        DataFactory dataFactory = DataFactoryCreator.create(getModelUpdateManager().getSynchronizedClassModel());

        //build objectsThatAreChanged from bringObjectsFromDB
        //for each member in the objects list from db - recalculate attribute
        //compare between attribute just recalculated and the one found in list
        //if they are not equal put the object in objectsThatAreChanged with the attribute as was calculated

        CmdbObjects objectsFromDB = bringObjectsFromDB(modelObjects, elementSimpleLayout);
        ReadOnlyIterator iterObjects = objectsFromDB.getObjectsIterator();
        while (iterObjects.hasNext()) {
            CmdbObject object = (CmdbObject) iterObjects.next();
            // The calculation may return several properties; only the target attribute decides
            // whether the object changed.
            CmdbProperties cmdbProperties = getCalculateAttribute().calculateAttributeOnUpdate(object, cmdbAttribute);
            CmdbProperty recalculatedProp = cmdbProperties.get(getAttributeName());
            CmdbProperty currentProperty = object.getProperty(getAttributeName());
            // Objects whose recalculated value equals the current one are left out of the result.
            if (!arePropertyValuesSame(currentProperty, recalculatedProp)) {
                // Replaces the plain recalculated property with one that also carries the current
                // value as its previous value.
                cmdbProperties.remove(getAttributeName());
                ExtendedCmdbProperty finalProp = createPropertyWithPreviousValue(recalculatedProp, currentProperty);
                cmdbProperties.add(finalProp);
                // The rebuilt object holds only ID, type and the calculated properties, not the
                // other properties read from the DB.
                object = dataFactory.restoreObject(object.getID(), object.getType(), cmdbProperties);
                objectsThatAreChanged.add(object);
            }
        }
        return objectsThatAreChanged;
    }

    private CmdbObjects bringObjectsFromDB(ModelObjects modelObjects, ElementSimpleLayout elementSimpleLayout) {
        // With no extra properties needed, the model objects are converted directly and the DAO is
        // not queried.
        if (elementSimpleLayout.isEmpty()) {
            return modelObjects.toCmdbObjects();
        }
        return getModelUpdateManager().getDataModelDAO().getObjectsLayout(modelObjects, elementSimpleLayout);
    }

    private String getClassName() {
        return _className;
    }

    private void setClassName(String className) {
        _className = className;
    }

    private String getAttributeName() {
        return _attributeName;
    }

    private void setAttributeName(String attributeName) {
        _attributeName = attributeName;
    }
}
