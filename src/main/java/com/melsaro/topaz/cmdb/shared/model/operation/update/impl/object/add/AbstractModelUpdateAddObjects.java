/*
 * Implements an operation that adds a given set of CMDB objects, sorting them by whether they
 * already exist and letting subclasses decide what happens to the existing ones. updatePreparation
 * runs an existence query through the subsystem manager and splits the input into objects to add
 * and objects that already exist. The persistency, topology, cache and change steps then act only
 * on the objects to add, while aging times cover every given object. When the operation is merged
 * into a bulk, each object is placed into the bulk chain, skipping past bulks that removed it. An
 * object the bulk already adds or updates goes to the subclass hook onAppendExistingObject.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.add;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.base.cfg.SettingsReader;
import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalDataModelDAO;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.model.operation.query.topology.impl.ModelTopologyQueryCheckObjectsExistence;
import com.melsaro.topaz.cmdb.server.model.operation.update.cache.impl.ModelCacheUpdateUpdateObjects;
import com.melsaro.topaz.cmdb.server.model.operation.update.topology.impl.ModelTopologyUpdateAddObjects;
import com.melsaro.topaz.cmdb.shared.change.CmdbChange;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.model.change.impl.ModelChangesFactory;
import com.melsaro.topaz.cmdb.shared.model.changer.Changer;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;
import com.melsaro.topaz.cmdb.shared.model.operation.ModelOperationVisitor;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.AbstractExternalModelUpdate;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.BulkInitialInfo;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.ModelUpdateBulk;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.info.CmdbModifiableModelUpdateBulkInfo;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;

public abstract class AbstractModelUpdateAddObjects extends AbstractExternalModelUpdate {

	private static Log _logger = LogFactory.getEasyLog(AbstractModelUpdateAddObjects.class);

	/**
	 * The objects the caller passed in; setObjects rejects null or empty, so after construction
	 * this always holds at least one object.
	 */
	private CmdbObjects _objects;
	/**
	 * Filled by updatePreparation with the objects the existence query did not find and null until
	 * then, so every step that tests hasObjectsForAdd needs updatePreparation to have run first.
	 */
	private CmdbObjects _objectsForAdd;
	/**
	 * Objects the existence query found; subclasses may replace this collection, as the
	 * add-or-update subclass does, and both hasExistingObjects and the audit text read it.
	 */
	private CmdbObjects _objectsForUpdate;
	/**
	 * A separate copy of the found objects made in updatePreparation, so replacing
	 * _objectsForUpdate later leaves it unchanged.
	 */
	private CmdbObjects _existingObjects;

	public AbstractModelUpdateAddObjects(CmdbObjects objects) {
		this(objects, Changer.EMPTY_CHANGER);
	}
    
    protected AbstractModelUpdateAddObjects(CmdbObject object) {
        this(object, Changer.EMPTY_CHANGER);
    }
	
	public AbstractModelUpdateAddObjects(CmdbObjects objects, Changer changer) {
		super(changer);
		setObjects(objects);
	}
    
    /**
     * Wraps the single object in a new one-element collection so it goes through the same
     * non-empty check in setObjects.
     */
    protected AbstractModelUpdateAddObjects(CmdbObject object, Changer changer) {
        super(changer);
        CmdbObjects objects = CmdbObjectFactory.createObjects();
        objects.add(object);
        setObjects(objects);
    }	

	/*
	 * (non-Javadoc) @see com.melsaro.topaz.cmdb.shared.model.operation.ModelOperation#acceptModelVisitor(com.melsaro.topaz.cmdb.shared.model.operation.ModelOperationVisitor)
	 */
	public void acceptModelVisitor(ModelOperationVisitor modelOperationVisitor) {
		// The parent's handling runs before the visitor's overload for this type is called.
		super.acceptModelVisitor(modelOperationVisitor);
		modelOperationVisitor.visit(this);
	}

	/*
	 * (non-Javadoc) @see com.melsaro.topaz.cmdb.shared.model.operation.update.ModelUpdate#updatePreparation(com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager)
	 */
	public void updatePreparation(SubsystemManager subsystemManager) {
		// Asks the topology subsystem which of the given objects already exist; the query's
		// results are read right after it is executed.
		ModelTopologyQueryCheckObjectsExistence analyzeAddObjects = new ModelTopologyQueryCheckObjectsExistence(getObjects());
		subsystemManager.executeOperation(analyzeAddObjects);
		setObjectsForAdd(analyzeAddObjects.getNotExistingObjects());
		setObjectsForUpdate(analyzeAddObjects.getExistingObjects());

		// Copies the found objects one by one into a fresh collection; if the query returned null,
		// the copy stays empty rather than null.
		CmdbObjects objects = CmdbObjectFactory.createObjects();
		if (analyzeAddObjects.getExistingObjects() != null) {
			ReadOnlyIterator it = analyzeAddObjects.getExistingObjects().getObjectsIterator();
			while (it.hasNext())
				objects.add((CmdbObject) it.next());
		}

		setExistingObjects(objects);
	}

	/*
	 * (non-Javadoc) @see com.melsaro.topaz.cmdb.shared.model.operation.update.ModelUpdate#updateValidation()
	 */
	public void updateValidation() {
	}

	/*
	 * (non-Javadoc) @see com.melsaro.topaz.cmdb.shared.model.operation.update.ModelUpdate#updatePersistency(com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalDataModelDAO)
	 */
	public void updatePersistency(CmdbDalDataModelDAO dataModelDAO) {
		// Only the missing objects are written here; the add-or-update subclass overrides this to
		// also update the existing ones.
		if (hasObjectsForAdd())
			dataModelDAO.addObjects(getObjectsForAdd());
	}

	/*
	 * (non-Javadoc) @see com.melsaro.topaz.cmdb.shared.model.operation.update.ModelUpdate#updateTopology(com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager)
	 */
	public void updateTopology(SubsystemManager subsystemManager) {
		if (hasObjectsForAdd())
			subsystemManager.executeOperation(new ModelTopologyUpdateAddObjects(getObjectsForAdd()));
	}

	/*
	 * (non-Javadoc) @see com.melsaro.topaz.cmdb.shared.model.operation.update.ModelUpdate#updateAgingTimes(com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalDataModelDAO, com.melsaro.topaz.cmdb.server.base.cfg.SettingsReader, com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel)
	 */
	public void updateAgingTimes(CmdbDalDataModelDAO dataModelDAO, SettingsReader settings, CmdbClassModel classModel) {
		// handle all the given objects, not only the added ones
		createAndUpdateTimes(getObjects(), dataModelDAO, settings, classModel);
	}

	/*
	 * (non-Javadoc) @see com.melsaro.topaz.cmdb.shared.model.operation.update.ModelUpdate#updateCache(com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager)
	 */
	public void updateCache(SubsystemManager subsystemManager) {
		if (hasObjectsForAdd())
			subsystemManager.executeOperation(new ModelCacheUpdateUpdateObjects(getObjectsForAdd()));
	}

	/*
	 * (non-Javadoc) @see com.melsaro.topaz.cmdb.shared.model.operation.update.ModelUpdate#addModelUpdateInfo(com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.info.CmdbModifiableModelUpdateBulkInfo)
	 */
	public void addModelUpdateInfo(CmdbModifiableModelUpdateBulkInfo modelUpdateBulkInfo) {
		// add statistics
		if (getObjects().size() == 0)
			return;

		// add all the objects from our update that we got from the user
		ReadOnlyIterator givenObjectsItr = getObjects().getObjectsIterator();
		// Counts every given object per type as input; for example, three given hosts add 3 to the
		// host input count even if two of them already existed.
		while (givenObjectsItr.hasNext()) {
			modelUpdateBulkInfo.increaseInputObjectsCount(((CmdbObject) givenObjectsItr.next()).getType(), 1);
		}

		// add all the objects that we have actually added (skip the existing ones)
		if (!hasObjectsForAdd())
			return;

		// Counts only the objects that were missing, so in that example the host added count grows
		// by 1.
		ReadOnlyIterator objItr = getObjectsForAdd().getObjectsIterator();
		while (objItr.hasNext()) {
			modelUpdateBulkInfo.increaseAddedObjectsCount(((CmdbObject) objItr.next()).getType(), 1);
		}
	}

	/*
	 * (non-Javadoc) @see com.melsaro.topaz.cmdb.shared.model.operation.update.ModelUpdate#toCmdbChange()
	 */
	public CmdbChange toCmdbChange() {
		// Stays null when nothing was added, so callers get null instead of an empty change.
		CmdbChange addObjectsChange = null;

		if (hasObjectsForAdd())
			addObjectsChange = ModelChangesFactory.createAddObjectsChange(getObjectsForAdd());

		return addObjectsChange;
	}

	/**
	 * Feeds every given object, not only the ones found missing, into the bulk, counting each by
	 * type in bulkInitialInfo before placing it.
	 */
	public void addModelUpdateOperation(ModelUpdateBulk bulk, BulkInitialInfo bulkInitialInfo) {
		ReadOnlyIterator iterator = getAddedObjectsIterator();
		while (iterator.hasNext()) {
			CmdbObject object = (CmdbObject) iterator.next();
			bulkInitialInfo.increaseInputInfo(object.getType());
			addObjectToBulk(bulk, object);
		}
	}

	/**
	 * If the bulk already adds or updates this ID, the subclass hook decides. If the bulk removed
	 * the ID, the add moves to the next bulk, created when absent, and is retried there
	 * recursively so it lands after the removal. Otherwise it is appended here. For example, with
	 * ID 7 removed in bulk 1 and untouched in bulk 2, the object ends up added in bulk 2.
	 */
	protected void addObjectToBulk(ModelUpdateBulk bulk, CmdbObject object) {
		if (bulk.isObjectUpdated(object.getID()) || bulk.isObjectAdded(object.getID())) {
			onAppendExistingObject(object, bulk);
		} else if (bulk.isObjectRemoved(object.getID())) {
			if (!bulk.hasNextBulk()) {
				if (!isNewBulkAllowed(bulk))
					_logger.debug("Error while trying to add operation of add object " + object + " to bulk. The bulk operation contains more than " + MAX_BULKS_ALLOWED + " bulks");
				bulk.addNextBulk();
			}
			addObjectToBulk(bulk.getNextBulk(), object);
		} else {
			appendAddedObjectToBulk(bulk, object);
		}
	}

	/**
	 * Overridable so a subclass can record the object differently, as the add-or-update subclass
	 * does.
	 */
	protected void appendAddedObjectToBulk(ModelUpdateBulk bulk, CmdbObject object) {
		bulk.addAddedObject(object);
	}

	/**
	 * Called when the bulk already holds an add or update for the same ID; each subclass chooses
	 * to throw, ignore, or defer the object.
	 */
	protected abstract void onAppendExistingObject(CmdbObject object, ModelUpdateBulk bulk);

	/**
	 * Reads the result of updatePreparation: true only when the existence query left no existing
	 * objects.
	 */
	public boolean isValidModelUpdate() {
		return !hasExistingObjects();
	}

	public void bulkUpdateValidation(ModelUpdateBulk modelUpdateBulk) {
		concreteValidation(modelUpdateBulk);
	}

	protected abstract void concreteValidation(ModelUpdateBulk modelUpdateBulk);

	/*
	 * (non-Javadoc) @see com.melsaro.topaz.cmdb.shared.model.operation.update.AbstractModelUpdate#getDetailedAuditMessage()
	 */
	public String getDetailedAuditMessage() {
		// Starts from the parent's audit text and appends the added objects and, when some were
		// found, the objects that already existed.
		StringBuffer sb = new StringBuffer(super.getDetailedAuditMessage());
		if (hasObjectsForAdd())
			sb.append("\nThe CMDB objects that were added: ").append(getObjectsForAdd());
		if (hasExistingObjects())
			sb.append("\nThe EXISTING CMDB objects that weren't added: ").append(getObjectsForUpdate());

		return sb.toString();
	}

	/*----------------------------------------------------------------------------------------------------------------
	Helper methods
	----------------------------------------------------------------------------------------------------------------*/
	protected boolean hasObjectsForAdd() {
		return hasObjects(getObjectsForAdd());
	}

	protected boolean hasExistingObjects() {
		return hasObjects(getObjectsForUpdate());
	}

	/**
	 * Iterates all given objects, falling back to the shared empty iterator when hasObjects
	 * reports none.
	 */
	protected ReadOnlyIterator getAddedObjectsIterator() {
		return hasObjects(getObjects()) ? getObjects().getObjectsIterator() : EmptyIterator.getInstance();
	}

	/*----------------------------------------------------------------------------------------------------------------
	Accessors
	----------------------------------------------------------------------------------------------------------------*/
	public CmdbObjects getObjects() {
		return _objects;
	}

	/**
	 * Every constructor passes through here, so null or empty input always fails with
	 * IllegalArgumentException.
	 */
	private void setObjects(CmdbObjects objects) {
		if (objects != null && !objects.isEmpty())
			_objects = objects;
		else
			throw new IllegalArgumentException("Couldn't add null/empty objects=" + objects);
	}

	protected CmdbObjects getObjectsForAdd() {
		return _objectsForAdd;
	}

	private void setObjectsForAdd(CmdbObjects objectsForAdd) {
		_objectsForAdd = objectsForAdd;
	}

	protected CmdbObjects getObjectsForUpdate() {
		return _objectsForUpdate;
	}

	protected void setObjectsForUpdate(CmdbObjects objectsForUpdate) {
		_objectsForUpdate = objectsForUpdate;
	}

	protected CmdbObjects getExistingObjects() {
		return _existingObjects;
	}

	protected void setExistingObjects(CmdbObjects existingObjects) {
		_existingObjects = existingObjects;
	}
}
