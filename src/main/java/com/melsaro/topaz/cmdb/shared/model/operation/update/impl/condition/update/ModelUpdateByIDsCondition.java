/*
 * Updates the properties of the objects and links named by data IDs, either with one shared
 * property set for all of them or with a separate property set per ID taken from a map. Each
 * constructor fills exactly one of the two inputs: the ID collection with shared properties, or
 * the ID-to-properties map. initializeObjectsAndLinksInput chooses the matching
 * ModelUpdateByIDsManager form by checking whether the map was set. It then has the manager look
 * up the data and stores the objects and links found as this operation's input.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.condition.update;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.shared.model.changer.Changer;
import com.melsaro.topaz.cmdb.shared.model.data.id.CmdbDataID;
import com.melsaro.topaz.cmdb.shared.model.data.id.CmdbDataIDs;
import com.melsaro.topaz.cmdb.shared.model.data.id.impl.CmdbDataIdsFactory;
import com.melsaro.topaz.cmdb.shared.model.id.CmdbIDsCollection;
import com.melsaro.topaz.cmdb.shared.model.id.impl.CmdbIDsCollectionFactory;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.condition.manager.ModelUpdateByIDsManager;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;

import java.util.Map;

/**
 * Updates the Models's data by specifying ids on Objects or Links
 */
public class ModelUpdateByIDsCondition extends AbstractModelUpdateUpdateByCondition {
    /**
     * Set by the two ID constructors and left null by the map constructor.
     */
    private CmdbIDsCollection _inputIDs;
    /**
     * Set only by the map constructor; when non-null, it replaces both the ID collection and the
     * shared properties.
     */
    private Map _inputIDsToPropertiesToUpdate;

    /**
     * Constructor for ModelUpdateByIDsCondition.
     *
     * @param inputIDs          {@link com.melsaro.topaz.cmdb.shared.model.id.CmdbIDsCollection}
     * @param propertiesToUpdate {@link com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties}
     * @param changer           {@link com.melsaro.topaz.cmdb.shared.model.changer.Changer}
     */
    public ModelUpdateByIDsCondition(CmdbIDsCollection inputIDs, CmdbProperties propertiesToUpdate, Changer changer) {
        super(propertiesToUpdate, changer);
        setInputIDs(inputIDs);

    }

    /**
     * The single ID is wrapped into a one-element collection so that it follows the same path as
     * the collection constructor.
     */
    public ModelUpdateByIDsCondition(CmdbDataID inputID, CmdbProperties propertiesToUpdate, Changer changer) {
        super(propertiesToUpdate, changer);
        CmdbDataIDs inputIDs = CmdbDataIdsFactory.create();
        inputIDs.add(inputID);
        CmdbIDsCollection IDsColl = CmdbIDsCollectionFactory.create(inputIDs);
        setInputIDs(IDsColl);
    }


    /**
     * This constructor is intended to update multiple Ids with different properties in one action
     *
     * @param inputIDsToPropertiesToUpdate Map - holds the ids and the properties to update according to id
     * @param changer                      Changer
     */
    public ModelUpdateByIDsCondition(Map inputIDsToPropertiesToUpdate, Changer changer) {
        // Uses the Changer-only super constructor, so getPropertiesToUpdate stays null and the map
        // is the only source of properties.
        super(changer);
        setInputIDsToPropertiesToUpdate(inputIDsToPropertiesToUpdate);

    }

    protected void initializeObjectsAndLinksInput(SubsystemManager manager) {
        ModelUpdateByIDsManager idsManager = null;

        // A non-null map means the map constructor was used; otherwise both the ID collection and
        // the shared properties were validated as non-empty at construction.
        if (getInputIDsToPropertiesToUpdate() != null) {
            idsManager = new ModelUpdateByIDsManager(getInputIDsToPropertiesToUpdate());
        } else {
            idsManager = new ModelUpdateByIDsManager(getInputIDs(), getPropertiesToUpdate());
        }

        // The result objects and links are read only after findInputData has searched through the
        // subsystem manager.
        idsManager.findInputData(manager);
        setInputObjects(idsManager.getResultObjects());
        setInputLinks(idsManager.getResultLinks());
    }

    /**
     * Method getOperationName
     *
     * @return String
     */
    public String getOperationName() {
        return "Model Update: update by ids condition";
    }

    private CmdbIDsCollection getInputIDs() {
        return _inputIDs;
    }

    private void setInputIDs(CmdbIDsCollection inputIDs) {
        // Empty collections are rejected too, so the IDs path always names at least one ID.
        if ((inputIDs == null) || (inputIDs.size() == 0)) {
            throw new IllegalArgumentException("inputIDs is null or empty");
        }

        _inputIDs = inputIDs;
    }

    private Map getInputIDsToPropertiesToUpdate() {
        return _inputIDsToPropertiesToUpdate;
    }

    private void setInputIDsToPropertiesToUpdate(Map inputIDsToPropertiesToUpdate) {
        // An empty map is rejected, so the per-ID path always has at least one entry.
        if ((inputIDsToPropertiesToUpdate == null) || (inputIDsToPropertiesToUpdate.size() == 0)) {
            throw new IllegalArgumentException("inputIDsToPropertiesToUpdate is null or empty");
        }

        _inputIDsToPropertiesToUpdate = inputIDsToPropertiesToUpdate;

    }
}
