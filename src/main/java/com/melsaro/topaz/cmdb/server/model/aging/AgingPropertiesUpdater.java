package com.melsaro.topaz.cmdb.server.model.aging;

import com.melsaro.topaz.cmdb.server.base.cfg.SettingsReader;
import com.melsaro.topaz.cmdb.server.dal.command.CmdbDalDataModelTransaction;
import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalDataModelDAO;
import com.melsaro.topaz.cmdb.server.util.time.CmdbTime;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModelQuery;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.model.data.id.CmdbDataID;
import com.melsaro.topaz.cmdb.shared.model.data.id.CmdbDataIDs;
import com.melsaro.topaz.cmdb.shared.model.data.id.impl.CmdbDataIdsFactory;
import com.melsaro.topaz.cmdb.shared.model.id.CmdbIDsCollection;
import com.melsaro.topaz.cmdb.shared.model.id.impl.CmdbIDsCollectionFactory;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This Class is for updating the Aging properties for Datas.
 *
 */
public class AgingPropertiesUpdater {
    // The default value of the attribute root_deletioncandidateperiod
    private static final Integer DELETE_CANDIDATE_PERIOD_ATTRIBUTE_DEFAULT_VALUE = new Integer(14);
    // The default value of the attribute root_actualdeletionperiod
    private static final Integer ACTUAL_DELETION_PERIOD_ATTRIBUTE_DEFAULT_VALUE = new Integer(28);
    private static final String DAYS = "days";
    private static final String HOURS = "hours";
    // the current time - in the beginning of the action of updating time properties
    private Date _currentTime;
    // the local setting
    private SettingsReader _localSettings;
    // the current class model
    private CmdbClassModel _classModel;
    private CmdbDalDataModelDAO _dataModelDAO;
    private int _agingTimeUnit;

    /**
     * Constructor - the current time is the time when this class is constructed
     *
     * @param classModel   the CMDB class model
     * @param localSettings the local settings
     * @param dataModelDAO the data model DAO
     */
    public AgingPropertiesUpdater
        (CmdbClassModel classModel, SettingsReader localSettings, CmdbDalDataModelDAO dataModelDAO) {
        setClassModel(classModel);
        setLocalSettings(localSettings);
        setDataModelDAO(dataModelDAO);
        // The time is taken once here, so every update made through one instance stamps the same
        // last access time and derives both deadlines from it; a fresh instance is needed for a
        // fresh time.
        setCurrentTime(new Date(CmdbTime.currentTimeMillis()));
        initializeAgingTimeUnit();
    }

    /**
     * The method is for initializing the calendar time unit for the aging process (days or hours)
     */
    private void initializeAgingTimeUnit() {
        // Only the exact, case-sensitive value "hours" selects hours; a missing setting or any
        // other value falls back to days.
        String timeUnit = getLocalSettings().getString("model.aging.time.unit", DAYS);
        int calendarTimeUnit = Calendar.DAY_OF_MONTH;

        if (timeUnit.equals(HOURS)) {
            calendarTimeUnit = Calendar.HOUR_OF_DAY;
        }
        setAgingTimeUnit(calendarTimeUnit);
    }

    /**
     * The method calls the update method
     *
     * @param objects the objects to update their new time properties
     */
    public void updateTimePropertiesForDatas(CmdbObjects objects) {
        Map timeProperties = new HashMap();
        Map idsByType = new HashMap();
        ReadOnlyIterator it = objects.getObjectsIterator();
        while (it.hasNext()) {
            CmdbObject object = (CmdbObject) it.next();
            addIDToMap(idsByType, object.getID(), object.getType());
            addTimesByType(timeProperties, object.getType());
        }
        updateTimesInDB(idsByType, timeProperties);
    }

    /**
     * The method calls the update method
     *
     * @param links the links to update their new time properties
     */
    public void updateTimePropertiesForDatas(CmdbLinks links) {
        Map timeProperties = new HashMap();
        Map idsByType = new HashMap();
        ReadOnlyIterator it = links.getLinksIterator();
        while (it.hasNext()) {
            CmdbLink link = (CmdbLink) it.next();
            addIDToMap(idsByType, link.getID(), link.getType());
            addTimesByType(timeProperties, link.getType());
        }
        updateTimesInDB(idsByType, timeProperties);
    }

    /**
     * Search the new properties for this type in the model, and add it to the timeProperties map
     *
     * @param timeProperties time Properties map
     * @param type           the class type of this data
     */
    private void addTimesByType(Map timeProperties, String type) {
        // Properties are built once per type per call and then shared by every element of that
        // type in the same update.
        if (timeProperties.containsKey(type)) return;
        // else look for the default values in the model and aging settings
        Integer warningCount = null;
        Integer deleteCount = null;
        // The class model must also be a CmdbClassModelQuery, or this cast throws. An unknown type
        // leaves both periods null, so the fixed defaults of 14 and 28 apply.
        CmdbClass foundClass = ((CmdbClassModelQuery) getClassModel()).getClass(type);
        if (foundClass != null) {
            CmdbAttribute warningAttr = foundClass.getAttributeByName("root_deletioncandidateperiod");
            if (warningAttr != null && !warningAttr.hasEmptyDefaultValue()) {
                // A non-empty default must resolve to an Integer, otherwise this cast throws
                // ClassCastException.
                warningCount = (Integer) warningAttr.getResolvedDefaultValue();
            }

            CmdbAttribute deleteAttr = foundClass.getAttributeByName("root_actualdeletionperiod");
            if (deleteAttr != null && !deleteAttr.hasEmptyDefaultValue()) {
                deleteCount = (Integer) deleteAttr.getResolvedDefaultValue();
            }
        }
        if (warningCount == null) {
            warningCount = DELETE_CANDIDATE_PERIOD_ATTRIBUTE_DEFAULT_VALUE;
        }
        if (deleteCount == null) {
            deleteCount = ACTUAL_DELETION_PERIOD_ATTRIBUTE_DEFAULT_VALUE;
        }

        // properties for this type does'nt exist
        CmdbProperties props = CmdbPropertyFactory.createProperties();
        // Both deadlines are offsets from the same current time, in the configured unit. With the
        // defaults and a current time T, the candidate time is T + 14 days and the actual deletion
        // time T + 28 days; in hours, T + 14 h and T + 28 h.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(getCurrentTime());
        props.add(CmdbPropertyFactory.createProperty(
            "root_lastaccesstime", getCurrentTime()));
        // candidateForDelete time = current time + delta from last access
        calendar.add(getAgingTimeUnit(), warningCount.intValue());
        props.add(CmdbPropertyFactory.createProperty(
            "root_candidatefordeletetime", calendar.getTime()));
        // actualDelete time = current time + delta to actual deletion
        calendar.add(getAgingTimeUnit(), -warningCount.intValue());
        calendar.add(getAgingTimeUnit(), deleteCount.intValue());
        props.add(CmdbPropertyFactory.createProperty(
            "root_actualdeletetime", calendar.getTime()));
        timeProperties.put(type, props);
    }

    /**
     * the method adds the ids and type into the idsByType map.
     *
     * @param idsByType a map from type to ids list
     * @param id        the id of the data
     * @param classType the class type of the data
     */
    private void addIDToMap(Map idsByType, CmdbDataID id, String classType) {
        // IDs are grouped by class type so that each type gets one update with its own properties.
        CmdbDataIDs ids = (CmdbDataIDs) idsByType.get(classType);
        if (ids == null) {
            ids = CmdbDataIdsFactory.createList();
            idsByType.put(classType, ids);
        }
        ids.add(id);
    }

    /**
     * the method performs the actual DB update of the data.
     *
     * @param idsByType      a map from type to ids list
     * @param timeProperties a map from type to properties list
     */
    private void updateTimesInDB(Map idsByType, Map timeProperties) {
        // All types are updated within one transaction, which runs only at the final execute. An
        // empty input still starts and executes a transaction with no updates.
        CmdbDalDataModelTransaction transaction = getDataModelDAO().startTransaction();
        Iterator it = idsByType.keySet().iterator();
        while (it.hasNext()) {
            String classType = (String) it.next();
            CmdbDataIDs ids = (CmdbDataIDs) idsByType.get(classType);
            // Never null here: both maps are filled for the same types in the same loop.
            CmdbProperties props = (CmdbProperties) timeProperties.get(classType);
            CmdbIDsCollection idsColl = CmdbIDsCollectionFactory.create(ids);
            transaction.updateElementsWithClassPropertiesAndNotUpdateUpdateTime(idsColl, props, "root");
        }
        transaction.execute();
    }

    /**
     * giving the class model
     *
     * @return the class model
     */
    private CmdbClassModel getClassModel() {
        return _classModel;
    }

    /**
     * sets the class model
     *
     * @param classModel the CMDB class model
     */
    private void setClassModel(CmdbClassModel classModel) {
        // A null class model, settings or DAO is rejected at construction with
        // IllegalArgumentException.
        if (classModel == null) {
            throw new IllegalArgumentException("class model is null");
        }
        _classModel = classModel;
    }

    /**
     * gets the current time
     *
     * @return the current time
     */
    private Date getCurrentTime() {
        return _currentTime;
    }

    /**
     * sets the current time
     *
     * @param currentTime the current time
     */
    private void setCurrentTime(Date currentTime) {
        if (currentTime == null) {
            throw new IllegalArgumentException("current time is null");
        }
        _currentTime = currentTime;
    }

    /**
     * gets the local setting
     *
     * @return the local setting
     */
    private SettingsReader getLocalSettings() {
        return _localSettings;
    }

    /**
     * sets the local setting
     *
     * @param localSettings the local settings
     */
    private void setLocalSettings(SettingsReader localSettings) {
        if (localSettings == null) {
            throw new IllegalArgumentException("local settings is null");
        }
        _localSettings = localSettings;
    }

    /**
     * gets the data model DAO
     *
     * @return data model DAO
     */
    private CmdbDalDataModelDAO getDataModelDAO() {
        return _dataModelDAO;
    }

    /**
     * sets the data Model DAO
     *
     * @param dataModelDAO - the new data Model DAO
     */
    private void setDataModelDAO(CmdbDalDataModelDAO dataModelDAO) {
        if (dataModelDAO == null) {
            throw new IllegalArgumentException("data model DAO is null");
        }
        _dataModelDAO = dataModelDAO;
    }

    /**
     * gets the aging time unit
     *
     * @return aging time unit
     */
    private int getAgingTimeUnit() {
        return _agingTimeUnit;
    }

    /**
     * sets the aging time unit
     *
     * @param agingTimeUnit - the Aging Time Unit
     */
    private void setAgingTimeUnit(int agingTimeUnit) {
        _agingTimeUnit = agingTimeUnit;
    }
}
