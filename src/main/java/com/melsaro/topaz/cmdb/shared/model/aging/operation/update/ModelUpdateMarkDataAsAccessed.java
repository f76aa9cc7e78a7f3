/*
 * Looks up the data behind a set of input IDs, refreshes aging time properties on every object and
 * link found, and records the IDs of what was found. All of this runs in doExecute. A
 * ModelUpdateByIDsManager resolves the input IDs to objects and links, and an
 * AgingPropertiesUpdater updates both groups. The updater is built from the manager's class model,
 * local settings and data model DAO. The found data IDs are then gathered into one collection.
 * updateWithResponse publishes that collection under FOUND_IDS_KEY, so it must follow doExecute,
 * before which the found IDs are still null.
 */
package com.melsaro.topaz.cmdb.shared.model.aging.operation.update;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.model.aging.AgingPropertiesUpdater;
import com.melsaro.topaz.cmdb.server.model.manager.ModelUpdateManager;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.data.CmdbData;
import com.melsaro.topaz.cmdb.shared.model.data.id.CmdbDataIDs;
import com.melsaro.topaz.cmdb.shared.model.data.id.impl.CmdbDataIdsFactory;
import com.melsaro.topaz.cmdb.shared.model.id.CmdbIDsCollection;
import com.melsaro.topaz.cmdb.shared.model.id.impl.CmdbIDsCollectionFactory;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.AbstractModelUpdate;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.condition.manager.ModelUpdateByIDsManager;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public class ModelUpdateMarkDataAsAccessed extends AbstractModelUpdate {

    /**********************************************************************
     * private data members
     **********************************************************************/
    public static String FOUND_IDS_KEY = "foundIDsKey";

    /**
     * Guaranteed non-null and non-empty by the constructor's setter.
     */
    private CmdbIDsCollection _inputIDs;
    private CmdbObjects _foundObjects;
    private CmdbLinks _foundLinks;
    /**
     * Null until doExecute completes; built from the data IDs of the found objects and links.
     */
    private CmdbIDsCollection _foundIDs;

    /**********************************************************************
     * constructors
     **********************************************************************/
    public ModelUpdateMarkDataAsAccessed(CmdbIDsCollection inputIDs) {
        setInputIDs(inputIDs);
    }

    /**********************************************************************
     * protected methods
     **********************************************************************/
    protected void doExecute(SubsystemManager manager, CmdbResponse response) throws CmdbException {
        //find the input data
        ModelUpdateByIDsManager idsManager = new ModelUpdateByIDsManager(getInputIDs());

        // The lookup must run before the results are read; both result setters throw if a result
        // is null.
        idsManager.findInputData(manager);

        setFoundObjects(idsManager.getResultObjects());
        setFoundLinks(idsManager.getResultLinks());
        // The cast requires the SubsystemManager passed in to be a ModelUpdateManager; any other
        // type throws ClassCastException.
        AgingPropertiesUpdater times = new AgingPropertiesUpdater(manager.getSynchronizedClassModel(), manager.getLocalSettings(), ((ModelUpdateManager)manager).getDataModelDAO());
        // Objects and links go through the same updater instance in two separate calls.
        times.updateTimePropertiesForDatas(getFoundObjects());
        times.updateTimePropertiesForDatas(getFoundLinks());
        // IDs from both groups go into one CmdbDataIDs, objects first and then links; for example,
        // two found objects and one found link give three IDs.
        CmdbDataIDs ids = CmdbDataIdsFactory.create();
        ReadOnlyIterator it = getFoundObjects().getObjectsIterator();
        while (it.hasNext()) {
            CmdbData curData = (CmdbData) it.next();
            ids.add(curData.getDataID());
        }
        it = getFoundLinks().getLinksIterator();
        while (it.hasNext()) {
            CmdbData curData = (CmdbData) it.next();
            ids.add(curData.getDataID());
        }

        // Wrapping the IDs gives the result the same CmdbIDsCollection type as the input.
        setFoundIDs(CmdbIDsCollectionFactory.create(ids));
    }

    /**********************************************************************
     * public methods
     **********************************************************************/
    public void updateWithResponse(CmdbResponse response) {
        // The key is a public constant so callers can read the found IDs back out of the response.
        response.addResult(FOUND_IDS_KEY, getFoundIDs());
    }

    public String getExecutionTaskQueueName() {
        return "Model Update Task";
    }

    public String getOperationName() {
        return "Model Update: Mark Data As Accessed";
    }

    /**********************************************************************
     * getters and setters
     **********************************************************************/
    private CmdbObjects getFoundObjects() {
        return _foundObjects;
    }

    private void setFoundObjects(CmdbObjects foundObjects) {
        if (foundObjects == null) {
            throw new IllegalArgumentException("input objects is null");
        }

        _foundObjects = foundObjects;
    }

    private CmdbLinks getFoundLinks() {
        return _foundLinks;
    }

    private void setFoundLinks(CmdbLinks foundLinks) {
        if (foundLinks == null) {
            throw new IllegalArgumentException("found links is null");
        }

        _foundLinks = foundLinks;
    }

    private CmdbIDsCollection getInputIDs() {
        return _inputIDs;
    }

    private void setInputIDs(CmdbIDsCollection inputIDs) {
        // Empty input is rejected along with null, so the lookup always starts with at least one
        // ID.
        if ((inputIDs == null) || (inputIDs.size() == 0)) {
            throw new IllegalArgumentException("input ids is null or empty");
        }

        _inputIDs = inputIDs;
    }

    /**
     * Returns null if called before doExecute has run.
     */
    public CmdbIDsCollection getFoundIDs() {
        return _foundIDs;
    }

    private void setFoundIDs(CmdbIDsCollection foundIDs) {
        if (foundIDs == null) {
            throw new IllegalArgumentException("found ids is null");
        }

        _foundIDs = foundIDs;
    }
}
