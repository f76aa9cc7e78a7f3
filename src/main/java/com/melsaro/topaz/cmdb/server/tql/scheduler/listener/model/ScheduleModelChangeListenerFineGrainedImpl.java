/*
 * Collects fine-grained model change callbacks into three lazily created result maps for added,
 * removed and updated elements. On deployment finish each non-null map becomes a change element,
 * and these are bundled with the stored object-ID-to-class-name map into a scheduler model-change
 * command that is then executed. Objects go under one fixed object element number and links under
 * one fixed link element number. The three maps are reset to null after every finish, so changes
 * reported later build the next batch, while the class-name map is kept and is set only by the
 * removed-links overload.
 */
package com.melsaro.topaz.cmdb.server.tql.scheduler.listener.model;

import com.melsaro.topaz.cmdb.server.tql.operation.command.impl.TqlCommandSchedulerModelChange;
import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationData;
import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.impl.TqlDataSourceNotificationDataFactory;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.model.change.manage.AbstractModelChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.tql.change.TqlNotificationData;
import com.melsaro.topaz.cmdb.shared.tql.change.impl.TqlChangeAddElement;
import com.melsaro.topaz.cmdb.shared.tql.change.impl.TqlChangeRemoveElement;
import com.melsaro.topaz.cmdb.shared.tql.change.impl.TqlChangeUpdateElement;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlModifiableResultMap;
import com.melsaro.topaz.cmdb.shared.tql.result.impl.TqlResultFactory;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbPatternVersion;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbResultVersion;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbVersion;
import com.melsaro.topaz.cmdb.shared.tql.result.version.impl.CmdbVersionFactory;

import java.util.Map;

public class ScheduleModelChangeListenerFineGrainedImpl extends AbstractModelChangeListenerFineGrained{

    /**
     * Each map stays null until the first matching callback after a finish; null means no change
     * of that kind, and onFinishDeployment then passes null for that element.
     */
    private TqlModifiableResultMap _addedMap;
    private TqlModifiableResultMap _removedMap;
    private TqlModifiableResultMap _updatedMap;

    /**
     * Holds the map from the most recent onRemoveLinks call with a class-name map and is never
     * cleared, so a later batch can carry an older map, or null if no such call has happened.
     */
    private Map _objectIDToClassNameMap;


    public ScheduleModelChangeListenerFineGrainedImpl(CmdbCustomerID customerID) {
        super(customerID);
    }

    /**
     * Nothing is prepared here; the maps are created lazily by the callbacks and cleared in
     * onFinishDeployment.
     */
    public void onStartDeployment() {

    }

    public void onFinishDeployment() {

        TqlNotificationData addedNotificationData = null;
        TqlNotificationData removedNotificationData =null;
        TqlNotificationData updatedNotificationData = null;
        if (getAddedMap() != null){
            addedNotificationData  = new TqlChangeAddElement(getModelPattern(), getAddedMap(), getModelVersion());
        }
        if (getRemovedMap() != null){
            removedNotificationData = new TqlChangeRemoveElement(getModelPattern(), getRemovedMap(), getModelVersion());
        }
        if (getUpdatedMap() != null){
            updatedNotificationData = new TqlChangeUpdateElement(getModelPattern(), getUpdatedMap(), getModelVersion());
        }
        // The command runs only if at least one kind of change arrived; e.g. after only
        // onAddObjects, the added element is built and null is passed for removed and updated.
        if (addedNotificationData != null || removedNotificationData != null || updatedNotificationData != null){
            TqlDataSourceNotificationData notificationData =TqlDataSourceNotificationDataFactory.create(addedNotificationData, removedNotificationData, updatedNotificationData, getObjectIDToClassNameMap());
            notificationData.constructClassTypeSummerySet();
            TqlCommandSchedulerModelChange modelChange = new TqlCommandSchedulerModelChange(notificationData);
            executeOperation(modelChange);
        }
        // Reset happens even when no command ran, so the next batch starts empty; the class-name
        // map is left as it is.
        setAddedMap(null);
        setRemovedMap(null);
        setUpdatedMap(null);

    }

    /**
     * Builds a fresh version with pattern version 0 and result version 0 on each call, so all
     * three elements carry the same version values.
     */
    private CmdbVersion getModelVersion(){
        CmdbPatternVersion patternVersion = CmdbVersionFactory.createPatternVersion(0);
        CmdbResultVersion resultVersion = CmdbVersionFactory.createResultVersion(0);
        CmdbVersion version = CmdbVersionFactory.createVersion(patternVersion, resultVersion);
        return version;
    }

    /*
     * No pattern is attached to the model change notifications
     */
    private Pattern getModelPattern(){
        return null;
    }


    /**
     * Repeated calls within one batch append to the same lazily created map under the object
     * element number.
     */
    public void onAddObjects(CmdbObjects addedObjects) {
        if (getAddedMap() == null){
            setAddedMap(TqlResultFactory.createModifiableResultMap());
        }
        getAddedMap().addObjects(getObjectsElementNumber(), addedObjects);
    }

    public void onRemoveObjects(CmdbObjects objectsToRemove) {
        if (getRemovedMap() == null){
            setRemovedMap(TqlResultFactory.createModifiableResultMap());
        }
        getRemovedMap().addObjects(getObjectsElementNumber(), objectsToRemove);
    }

    public void onUpdateObjects(CmdbObjects updatedObjects) {
        if (getUpdatedMap() == null){
            setUpdatedMap(TqlResultFactory.createModifiableResultMap());
        }
        getUpdatedMap().addObjects(getObjectsElementNumber(), updatedObjects);
    }

    public void onAddLinks(CmdbLinks addedLinks) {
        if (getAddedMap() == null){
            setAddedMap(TqlResultFactory.createModifiableResultMap());
        }
        getAddedMap().addLinks(getLinksElementNumber(), addedLinks);

    }

    public void onRemoveLinks(CmdbLinks removedLinks) {
        //ignored - removed links are handled by the overload taking the class name map
    }

    /**
     * Records the removed links and replaces the stored class-name map; a null map throws
     * IllegalArgumentException only after the links were already added to the removed map.
     */
    public void onRemoveLinks(CmdbLinks removedLinks, Map objectIDToClassName) {
        if (getRemovedMap() == null){
            setRemovedMap(TqlResultFactory.createModifiableResultMap());
        }
        getRemovedMap().addLinks(getLinksElementNumber(), removedLinks);
        setObjectIDToClassNameMap(objectIDToClassName);
    }

    public void onUpdateLinks(CmdbLinks updatedLinks) {
        if (getUpdatedMap() == null){
            setUpdatedMap(TqlResultFactory.createModifiableResultMap());
        }
        getUpdatedMap().addLinks(getLinksElementNumber(), updatedLinks);
    }

    /**
     * Every object, whatever its class, is filed under this single element number, and every link
     * under the one below.
     */
    private PatternElementNumber getObjectsElementNumber(){
        return CmdbConstants.Tql.V0.OBJECT_NODE_NUMBER;
    }

    private PatternElementNumber getLinksElementNumber(){
        return CmdbConstants.Tql.V0.LINK_NODE_NUMBER;
    }

    private TqlModifiableResultMap getAddedMap() {
        return _addedMap;
    }

    private void setAddedMap(TqlModifiableResultMap addedMap) {
        _addedMap = addedMap;
    }

    private TqlModifiableResultMap getRemovedMap() {
        return _removedMap;
    }

    private void setRemovedMap(TqlModifiableResultMap removedMap) {
        _removedMap = removedMap;
    }

    private TqlModifiableResultMap getUpdatedMap() {
        return _updatedMap;
    }

    private void setUpdatedMap(TqlModifiableResultMap updatedMap) {
        _updatedMap = updatedMap;
    }

    private Map getObjectIDToClassNameMap() {
        return _objectIDToClassNameMap;
    }

    private void setObjectIDToClassNameMap(Map objectIDToClassNameMap) {
        // Rejecting null here means the stored map only ever changes to a non-null value once set.
        if (objectIDToClassNameMap == null){
            throw new IllegalArgumentException("objectIDToClassNameMap was null.");
        }
        _objectIDToClassNameMap = objectIDToClassNameMap;
    }
}
