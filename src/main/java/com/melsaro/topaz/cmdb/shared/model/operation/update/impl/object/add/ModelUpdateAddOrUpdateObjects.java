/*
 * Add variant that writes new objects and updates the ones that already exist in a single
 * data-access transaction. After the base preparation splits the input, the existing objects are
 * rewrapped with the factory's default-values filter. After validation they are passed with the
 * update manager through AbstractModelUpdateObjects.prepareObjectsForUpdate. Persistency, cache,
 * statistics and the produced changes each handle both the added and the updated sets. In a bulk,
 * objects are stored as added-or-updated; a repeat of an equal object is dropped, while a
 * differing one is deferred to the next bulk.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.add;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.dal.command.CmdbDalDataModelTransaction;
import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalDataModelDAO;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.model.manager.ModelUpdateManager;
import com.melsaro.topaz.cmdb.server.model.operation.update.cache.impl.ModelCacheUpdateUpdateObjects;
import com.melsaro.topaz.cmdb.shared.change.CmdbChange;
import com.melsaro.topaz.cmdb.shared.change.CmdbChanges;
import com.melsaro.topaz.cmdb.shared.change.impl.CmdbChangeFactory;
import com.melsaro.topaz.cmdb.shared.model.change.impl.ModelChangesFactory;
import com.melsaro.topaz.cmdb.shared.model.changer.Changer;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;
import com.melsaro.topaz.cmdb.shared.model.operation.update.OptimisticModelUpdate;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.ModelUpdateBulk;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.ModelUpdateOptimisticBulk;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.info.CmdbModifiableModelUpdateBulkInfo;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.update.AbstractModelUpdateObjects;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public class ModelUpdateAddOrUpdateObjects extends AbstractModelUpdateAddObjects implements OptimisticModelUpdate {

	private static Log _logger = LogFactory.getEasyLog(ModelUpdateAddOrUpdateObjects.class);

	public ModelUpdateAddOrUpdateObjects(CmdbObjects objects) {
		this(objects, Changer.EMPTY_CHANGER);
	}
    
    public ModelUpdateAddOrUpdateObjects(CmdbObject object) {
        this(object, Changer.EMPTY_CHANGER);
    }
	
	public ModelUpdateAddOrUpdateObjects(CmdbObjects objects, Changer changer) {
		super(objects, changer);
	}
    
    public ModelUpdateAddOrUpdateObjects(CmdbObject object, Changer changer) {
        super(object, changer);
    }	

	public String getOperationName() {
		return "Model Update: Add Or Update Objects";
	}

	public void updatePreparation(SubsystemManager subsystemManager) {
		super.updatePreparation(subsystemManager);
		// in order to remove default values
		setObjectsForUpdate(removeDefaultProperties(getObjectsForUpdate())); 
	}
	/*
	 * (non-Javadoc) @see com.melsaro.topaz.cmdb.shared.model.operation.update.ModelUpdate#updatePostValidationActions(com.melsaro.topaz.cmdb.server.model.manager.ModelUpdateManager)
	 */
	public void updatePostValidationActions(ModelUpdateManager manager) {
		super.updatePostValidationActions(manager);
        // Replaces the filtered update set with the manager-prepared one; this reads the
        // collection set during updatePreparation, so that step must have run first.
        CmdbObjects objectsForUpdate = AbstractModelUpdateObjects.prepareObjectsForUpdate(getObjectsForUpdate(), manager);
        setObjectsForUpdate(objectsForUpdate);
	}

	/**
	 * Returns a new collection holding each object wrapped by the default-values filter; null
	 * input yields an empty collection, never null.
	 */
	private CmdbObjects removeDefaultProperties(CmdbObjects existingObjects) {
		CmdbObjects objectsWithoutDefaultValueProps = CmdbObjectFactory.createObjects();
		if(existingObjects != null) {
			ReadOnlyIterator itr = existingObjects.getObjectsIterator();
			while(itr.hasNext()) {
				objectsWithoutDefaultValueProps.add(CmdbObjectFactory.createObjectWithPropertyDefaultValuesFilter((CmdbObject)itr.next()));
			}			
		}
		return objectsWithoutDefaultValueProps;
	}
	/*
	 * (non-Javadoc) @see com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.add.AbstractModelUpdateAddObjects#updatePersistency(com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalDataModelDAO)
	 */
	public void updatePersistency(CmdbDalDataModelDAO dataModelDAO) {
		// Starts the transaction only when there is something to write and runs additions and
		// updates in that one transaction with a single execute call. With nothing to add or
		// update, no transaction is started.
		CmdbDalDataModelTransaction transaction = null;

		if (hasObjectsForAdd()) {
			transaction = dataModelDAO.startTransaction();
			transaction.addObjects(getObjectsForAdd());
		}

		if (hasExistingObjects()) {
			if (transaction == null)
				transaction = dataModelDAO.startTransaction();

			transaction.updateObjects(getObjectsForUpdate());
		}

		if (transaction != null)
			transaction.execute();
	}

	/* (non-Javadoc)
	 * @see com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.add.AbstractModelUpdateAddObjects#addModelUpdateInfo(com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.info.CmdbModifiableModelUpdateBulkInfo)
	 */
	public void addModelUpdateInfo(CmdbModifiableModelUpdateBulkInfo modelUpdateBulkInfo) {
		// The base counts input and added objects, and this adds per-type update counts for the
		// existing ones; an input of 3 with 1 existing gives 3 input, 2 added and 1 updated.
		super.addModelUpdateInfo(modelUpdateBulkInfo);

		if (!hasExistingObjects())
			return;

		// add all the objects that we have actually updated (skip the added ones)
		ReadOnlyIterator objItr = getObjectsForUpdate().getObjectsIterator();
		while (objItr.hasNext()) {
			modelUpdateBulkInfo.increaseUpdatedObjectsCount(((CmdbObject) objItr.next()).getType(), 1);
		}
	}

	/*
	 * (non-Javadoc) @see com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.add.AbstractModelUpdateAddObjects#updateCache(com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager)
	 */
	public void updateCache(SubsystemManager subsystemManager) {
		// Refreshes the cache for the added objects first, then for the existing ones.
		super.updateCache(subsystemManager);
		if (hasExistingObjects())
			subsystemManager.executeOperation(new ModelCacheUpdateUpdateObjects(getObjectsForUpdate()));
	}

	/**
	 * Combines the add change from the base with an update change into one set tagged with this
	 * operation's changer. Either change may be absent, and with neither the set is empty.
	 */
	public CmdbChanges toCmdbChanges() {
		CmdbChange addObjectsChange = super.toCmdbChange();
		CmdbChange updateObjectsChange = null;

		if (hasExistingObjects())
			updateObjectsChange = ModelChangesFactory.createUpdateObjectsChange(getObjectsForUpdate());

		CmdbChanges cmdbChanges = CmdbChangeFactory.createCmdbChanges(getChanger());
		if (addObjectsChange != null)
			cmdbChanges.add(addObjectsChange);

		if (updateObjectsChange != null)
			cmdbChanges.add(updateObjectsChange);

		return cmdbChanges;
	}

	@Override
	protected void onAppendExistingObject(CmdbObject object, ModelUpdateBulk bulk) {
		// The cast requires an optimistic bulk. If the bulk already holds an equal object for this
		// ID, the repeat is dropped. A differing object is pushed to the next bulk, created when
		// absent, and placed there recursively.
		CmdbObject existingObject = ((ModelUpdateOptimisticBulk) bulk).getAddedOrUpdatedObject(object.getID());
		if (existingObject != null && existingObject.equals(object)) {
			_logger.debug("throwing away add or update operation of object: " + object + " because the operation already exists in bulk");
		} else {
			if (!bulk.hasNextBulk()) {
				if (!isNewBulkAllowed(bulk))
					_logger.debug("Error while trying to add operation of add or update object " + object + " to bulk. The bulk operation contains more than " + MAX_BULKS_ALLOWED + " bulks");
				bulk.addNextBulk();
			}
			addObjectToBulk(bulk.getNextBulk(), object);
		}
	}

	/**
	 * Records the object as added-or-updated, which is what onAppendExistingObject looks up to
	 * catch later duplicates.
	 */
	@Override
	protected void appendAddedObjectToBulk(ModelUpdateBulk bulk, CmdbObject object) {
		((ModelUpdateOptimisticBulk) bulk).addAddedOrUpdatedObject(object);
	}

	/**
	 * No bulk check is needed, since existing objects are updated instead of rejected.
	 */
	@Override
	protected void concreteValidation(ModelUpdateBulk modelUpdateBulk) {
		//ignore it		
	}
}
