/*
 * Runs a linked chain of update bulks as one model update. For each bulk in order, every operation
 * in it is prepared, validated, given post-validation actions and persisted with topology and
 * aging-time updates; then the bulk's combined changes are published and its statistics are
 * collected. Before the chain runs, the input object IDs kept in the initial info are resolved to
 * types, either from the model or from objects added by some bulk, so per-type input counts can be
 * written into the statistics at the end. The statistics return to the caller under a fixed
 * response key, which updateWithResponse reads back.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk;

import com.melsaro.topaz.cmdb.server.base.cfg.SettingsReader;
import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalDataModelDAO;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.model.manager.ModelUpdateManager;
import com.melsaro.topaz.cmdb.server.model.operation.query.topology.impl.ModelTopologyQueryGetObjectsByIDs;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.change.CmdbChange;
import com.melsaro.topaz.cmdb.shared.change.CmdbChanges;
import com.melsaro.topaz.cmdb.shared.change.impl.CmdbChangeFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.changer.Changer;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.model.object.id.impl.CmdbObjectIdsFactory;
import com.melsaro.topaz.cmdb.shared.model.operation.ModelOperationVisitor;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.AbstractExternalModelUpdate;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.AbstractModelUpdate;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.impl.BulkInitialInfoFactory;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.info.CmdbModelUpdateBulkInfo;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.info.CmdbModifiableModelUpdateBulkInfo;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.info.CmdbUpdatedLinksInfo;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.info.CmdbUpdatedObjectsInfo;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.info.impl.CmdbModelUpdateBulkInfoFactory;
import com.melsaro.topaz.cmdb.shared.notification.operation.command.impl.DeploymentCommandPublishChanges;
import com.melsaro.topaz.cmdb.shared.util.Stopper;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class AbstractModelUpdateBulks extends AbstractExternalModelUpdate
{
    /**
     * Key used both by modelUpdateExecute to store the statistics and by updateWithResponse to
     * read them back, so the two must agree.
     */
    private static final String STATISTICS_RESULT = "STATISTICS_RESULT";

    /**
     * Head of the bulk chain, created on first access by getModelUpdatesBulk; later bulks are
     * reached only through getNextBulk.
     */
    private ModelUpdateBulk _modelUpdatesBulk;
    /**
     * Statistics filled bulk by bulk during execution; their read-only view is what goes into the
     * response.
     */
    private CmdbModifiableModelUpdateBulkInfo _modifiableModelUpdateBulkInfo;
    /**
     * Read-only statistics, set only by updateWithResponse; stays null until a response has been
     * applied.
     */
    private CmdbModelUpdateBulkInfo _cmdbModelUpdateBulkInfo;
    /**
     * Input counts keyed by object ID and by type, filled as operations are added;
     * fillBulkInitialValue turns the ID-keyed counts into type-keyed ones.
     */
    private BulkInitialInfo _bulkInitialInfo;
    /**
     * Running total, in milliseconds, of the persistency time of every operation timed in this
     * instance; it is reported by both audit messages.
     */
    private long _bulkPersistencyDuration;

    public AbstractModelUpdateBulks()
    {
        this(Changer.EMPTY_CHANGER);
    }

    public AbstractModelUpdateBulks(Changer changer)
    {
		super(changer);

        // Each instance starts with fresh statistics, empty initial info and a zero duration, so
        // counts never carry over between instances.
        setModifiableModelUpdateBulkInfo(CmdbModelUpdateBulkInfoFactory.create());
        setBulkInitialInfo(BulkInitialInfoFactory.createBulkInitialInfo());
        setBulkPersistencyDuration(0l);
    }

    public CmdbModelUpdateBulkInfo getModelUpdateBulkInfo()
    {
        return _cmdbModelUpdateBulkInfo;
    }

    /**
     * Picks up the bulk statistics from the response of the executed update.
     */
    public void updateWithResponse(CmdbResponse response)
	{
        super.updateWithResponse(response);
        // The cast relies on modelUpdateExecute having stored the read-only view under this key.
        setCmdbModelUpdateBulkInfo((CmdbModelUpdateBulkInfo)response.getResult(STATISTICS_RESULT));
	}

	public void acceptModelVisitor(ModelOperationVisitor modelOperationVisitor)
	{
		super.acceptModelVisitor(modelOperationVisitor);
		// The base class handles the visitor first, then the visitor is given this bulk operation
		// itself.
		modelOperationVisitor.visit(this);
	}

	public void modelUpdateExecute(ModelUpdateManager modelUpdateManager,
								   CmdbResponse response)
	{
		ModelUpdateBulk currentBulk = getModelUpdatesBulk();

		// Runs before any bulk is persisted, so the ID lookup sees the model as it was before this
		// update; IDs it cannot find there are searched for among the objects added by the bulks.
		fillBulkInitialValue(modelUpdateManager, currentBulk);

		// The first bulk is prepared in the loop initializer, and each later bulk is prepared at
		// the end of the previous pass, so every bulk is prepared exactly once, just before its
		// own validation.
		for (bulkUpdatePreparation(modelUpdateManager, currentBulk); /*For the first time*/
			 currentBulk != null;
			 )
		{
            // Each step runs over all operations of the bulk before the next step starts, so no
            // operation in the bulk is persisted until every operation in it has been validated.
            bulkUpdateValidation(currentBulk);
            bulkUpdatePostValidationActions(currentBulk, modelUpdateManager);
            bulkUpdatePersistencyAndTopology(modelUpdateManager, currentBulk);
            bulkSendNotifications(modelUpdateManager, currentBulk);
            bulkAddModelUpdateInfo(getModifiableModelUpdateBulkInfo(), currentBulk);

			currentBulk = currentBulk.getNextBulk();
			if (currentBulk != null)
			{
				bulkUpdatePreparation(modelUpdateManager, currentBulk);
			}
		}

		// Runs after all bulks, because only then does the statistics object hold every class that
		// the bulks touched.
		addInitialBulkInfoToBulkInfo(getModifiableModelUpdateBulkInfo());

		// The caller receives the read-only view; updateWithResponse stores it on the client side.
		response.addResult(STATISTICS_RESULT,
							getModifiableModelUpdateBulkInfo().getCmdbModelUpdateBulkInfo());
	}

    public void addModelUpdateOperation(ModelUpdateBulk firstBulk,
                                         BulkInitialInfo bulkInitialInfo)
    {
        throw new UnsupportedOperationException("wasn't implemented");
	}

	public void updatePersistency(CmdbDalDataModelDAO dataModelDAO)
	{
		throw new UnsupportedOperationException("wasn't implemented");
	}

	public void updateAgingTimes(CmdbDalDataModelDAO dataModelDAO,
									SettingsReader localSettings,
									CmdbClassModel cmdbClassModel)
	{
		throw new UnsupportedOperationException("wasn't implemented");
	}

	public void addModelUpdateInfo(CmdbModifiableModelUpdateBulkInfo modelUpdateInfo)
	{
		throw new UnsupportedOperationException("wasn't implemented");
	}

	public void updateTopology(SubsystemManager subsystemManager)
	{
		throw new UnsupportedOperationException("wasn't implemented");
	}

	public void updateCache(SubsystemManager subsystemManager)
	{
		throw new UnsupportedOperationException("wasn't implemented");
	}

	public CmdbChange toCmdbChange()
	{
		throw new UnsupportedOperationException("wasn't implemented");
	}

	/**
	 * Every element of the bulk must be an AbstractExternalModelUpdate, or the cast throws
	 * ClassCastException; the same holds in each per-bulk loop below.
	 */
	public void bulkUpdatePreparation(SubsystemManager subsystemManager, ModelUpdateBulk currentBulk)
	{
		Collection modelUpdateOperations = currentBulk.getModelUpdateOperations();
		Iterator opItr = modelUpdateOperations.iterator();
		while (opItr.hasNext())
		{
			AbstractExternalModelUpdate modelUpdate = (AbstractExternalModelUpdate)opItr.next();

			modelUpdate.updatePreparation(subsystemManager);
		}
	}

    /**
     * Only updatePersistency falls inside the timed window. Topology and aging-time updates run
     * outside it, and each measured duration is added both to the bulk total and to the
     * operation's own total.
     */
    public void bulkUpdatePersistencyAndTopology(ModelUpdateManager modelUpdateManager, ModelUpdateBulk currentBulk)
	{
		Stopper stopper = new Stopper();
		Collection modelUpdateOperations = currentBulk.getModelUpdateOperations();
		Iterator opItr = modelUpdateOperations.iterator();
		while (opItr.hasNext())
		{
            AbstractExternalModelUpdate modelUpdate = (AbstractExternalModelUpdate)opItr.next();

            stopper.start();
			modelUpdate.updatePersistency(modelUpdateManager.getDataModelDAO());
			// The elapsed time is read before the stopper is stopped, and the stopper is restarted
			// for each operation, so every duration covers one operation only.
			final long durationMillis = stopper.elapsedTime();
			stopper.stop();

            modelUpdate.updateTopology(modelUpdateManager);
			addToBulkPersistencyDuration(durationMillis);
			modelUpdate.addPersistencyDuration(durationMillis);
            modelUpdate.updateAgingTimes(modelUpdateManager.getDataModelDAO(),
											modelUpdateManager.getLocalSettings(),
											modelUpdateManager.getSynchronizedClassModel());
		}
	}

   /**
    * Times and persists each operation like bulkUpdatePersistencyAndTopology does, but without the
    * topology and aging-time updates.
    */
   public void bulkUpdatePersistency(CmdbDalDataModelDAO dataModelDAO, ModelUpdateBulk currentBulk)
	{
		Stopper stopper = new Stopper();
		Collection modelUpdateOperations = currentBulk.getModelUpdateOperations();
		Iterator opItr = modelUpdateOperations.iterator();
		while (opItr.hasNext())
		{
            AbstractExternalModelUpdate modelUpdate = (AbstractExternalModelUpdate)opItr.next();

            stopper.start();
			modelUpdate.updatePersistency(dataModelDAO);
			final long durationMillis = stopper.elapsedTime();
			stopper.stop();
			addToBulkPersistencyDuration(durationMillis);
			modelUpdate.addPersistencyDuration(durationMillis);
		}
	}

	/**
	 * Each operation is given the whole current bulk, so its validation can take the other changes
	 * in that bulk into account.
	 */
	public void bulkUpdateValidation(ModelUpdateBulk currentBulk)
	{
		Collection modelUpdateOperations = currentBulk.getModelUpdateOperations();
		Iterator opItr = modelUpdateOperations.iterator();
		while (opItr.hasNext())
		{
			AbstractExternalModelUpdate modelUpdate = (AbstractExternalModelUpdate)opItr.next();

			modelUpdate.bulkUpdateValidation(currentBulk);
		}
	}

    /**
     * Gives each operation a chance to act after the whole bulk has passed validation and before
     * anything is persisted.
     */
    public void bulkUpdatePostValidationActions(ModelUpdateBulk currentBulk, ModelUpdateManager modelUpdateManager)
	{
		Collection modelUpdateOperations = currentBulk.getModelUpdateOperations();
		Iterator opItr = modelUpdateOperations.iterator();
		while (opItr.hasNext())
		{
            AbstractExternalModelUpdate modelUpdate = (AbstractExternalModelUpdate) opItr.next();

            modelUpdate.updatePostValidationActions(modelUpdateManager);
		}
	}

    /**
     * Updates topology per operation without timing or persistence.
     */
    public void bulkUpdateTopology(SubsystemManager subsystemManager, ModelUpdateBulk currentBulk)
	{
		Collection modelUpdateOperations = currentBulk.getModelUpdateOperations();
		Iterator opItr = modelUpdateOperations.iterator();
		while (opItr.hasNext())
		{
            AbstractExternalModelUpdate modelUpdate = (AbstractExternalModelUpdate)opItr.next();

            modelUpdate.updateTopology(subsystemManager);
		}
	}

    /**
     * Applies aging-time updates for each operation using the given DAO, settings and class model.
     */
    public void bulkUpdateTimes(CmdbDalDataModelDAO dataModelDAO,
								SettingsReader localSettings,
								CmdbClassModel cmdbClassModel,
								ModelUpdateBulk currentBulk)
	{
		Collection modelUpdateOperations = currentBulk.getModelUpdateOperations();
		Iterator opItr = modelUpdateOperations.iterator();
		while (opItr.hasNext())
		{
            AbstractExternalModelUpdate modelUpdate = (AbstractExternalModelUpdate)opItr.next();

            modelUpdate.updateAgingTimes(dataModelDAO, localSettings, cmdbClassModel);
		}
	}

    /**
     * Asks each operation in the bulk to update the cache through the subsystem manager.
     */
    public void bulkUpdateCache(SubsystemManager subsystemManager, ModelUpdateBulk currentBulk)
	{
		Collection modelUpdateOperations = currentBulk.getModelUpdateOperations();
		Iterator opItr = modelUpdateOperations.iterator();
		while (opItr.hasNext())
		{
            AbstractExternalModelUpdate modelUpdate = (AbstractExternalModelUpdate)opItr.next();

            modelUpdate.updateCache(subsystemManager);
		}
	}

    /**
     * Builds one change set for the bulk. If it is null or empty nothing is published; otherwise a
     * publish command for the model subsystem is handed to executeAsynchronousOperation.
     */
    public void bulkSendNotifications(SubsystemManager subsystemManager, ModelUpdateBulk currentBulk)
	{
		CmdbChanges changes = bulkToCmdbChanges(currentBulk);
		if (changes == null || changes.isEmpty())
			return;

		DeploymentCommandPublishChanges sendNotificationOper =
			new DeploymentCommandPublishChanges(CmdbConstants.Subsystem.MODEL, changes);

		subsystemManager.executeAsynchronousOperation(sendNotificationOper);
	}

	/**
	 * Covers only classes that appear in the statistics: for each object class and each link
	 * class, the input count for that class name is taken from the initial info. Types counted in
	 * the initial info but absent from the statistics are not written.
	 */
	private void addInitialBulkInfoToBulkInfo(CmdbModifiableModelUpdateBulkInfo modelUpdateBulkInfo)
    {
		CmdbModelUpdateBulkInfo bulkReadOnlyInfo = modelUpdateBulkInfo.getCmdbModelUpdateBulkInfo();
		ReadOnlyIterator it = bulkReadOnlyInfo.getObjectsInfo();
		while(it.hasNext())
		{
			CmdbUpdatedObjectsInfo curInfo = (CmdbUpdatedObjectsInfo)it.next();
			String type = curInfo.getClassName();
			int updatedInputCount = getBulkInitialInfo().getInputInfo(type); 
			modelUpdateBulkInfo.setInputObjectsCount(type, updatedInputCount);		
		}
		it = bulkReadOnlyInfo.getLinksInfo();
		while(it.hasNext())
		{
			CmdbUpdatedLinksInfo curInfo = (CmdbUpdatedLinksInfo)it.next();
			String type = curInfo.getClassName();
			int updatedInputCount = getBulkInitialInfo().getInputInfo(type); 
			modelUpdateBulkInfo.setInputLinksCount(type, updatedInputCount);		
		}
	}

	/**
	 * Each operation adds its own counts to the shared statistics object, so the totals build up
	 * across all bulks.
	 */
	protected void bulkAddModelUpdateInfo(CmdbModifiableModelUpdateBulkInfo modelUpdateBulkInfo,
											ModelUpdateBulk currentBulk)
	{
		Collection modelUpdateOperations = currentBulk.getModelUpdateOperations();
		Iterator opItr = modelUpdateOperations.iterator();
		while (opItr.hasNext())
		{
			AbstractExternalModelUpdate modelUpdate = (AbstractExternalModelUpdate)opItr.next();

			modelUpdate.addModelUpdateInfo(modelUpdateBulkInfo);
		}
	}

	/**
	 * Merges the changes of every operation into one set tagged with this operation's changer,
	 * skipping null or empty results. For example, operations that yield 3, 0 and 2 changes give a
	 * set of 5.
	 */
	public CmdbChanges bulkToCmdbChanges(ModelUpdateBulk currentBulk)
	{
		CmdbChanges changes = CmdbChangeFactory.createCmdbChanges(getChanger());

		Collection modelUpdateOperations = currentBulk.getModelUpdateOperations();
		Iterator opItr = modelUpdateOperations.iterator();
		while (opItr.hasNext())
		{
			AbstractExternalModelUpdate modelUpdate = (AbstractExternalModelUpdate)opItr.next();

			CmdbChanges currentChanges = modelUpdate.toCmdbChanges();

			if (currentChanges != null && !currentChanges.isEmpty())
			{
				changes.addAll(currentChanges);
			}
		}

		return changes;
	}

	/**
	 * Makes two passes over the chain: the first counts bulks and operations, and the second
	 * appends each operation's short message. For example, two bulks holding 3 and 2 operations
	 * give "'5' operations in '2' consolidated bulks". The persistency time is the total so far,
	 * which is 0 before execution.
	 */
	public String getShortAuditMessage()
	{
		int totalBulks = 0;
		int totalOperations = 0;

		for (ModelUpdateBulk currentBulk = getModelUpdatesBulk();
			 currentBulk != null;
			 currentBulk = currentBulk.getNextBulk())
		{
			totalBulks++;

			Collection modelUpdateOperations = currentBulk.getModelUpdateOperations();
			totalOperations += modelUpdateOperations.size();
		}

		StringBuffer detaildMsg = new StringBuffer();
		detaildMsg.append("============== start of short audit information for bulk execution: \n");
		detaildMsg.append("Update model with '" +
							totalOperations + "' operations in '" + totalBulks +
							"' consolidated bulks\n");

		for (ModelUpdateBulk currentBulk = getModelUpdatesBulk();
			 currentBulk != null;
			 currentBulk = currentBulk.getNextBulk())
		{
			Collection modelUpdateOperations = currentBulk.getModelUpdateOperations();
			Iterator opItr = modelUpdateOperations.iterator();
			while (opItr.hasNext())
			{
				// This loop casts only to AbstractModelUpdate, which is enough to reach
				// getShortAuditMessage.
				AbstractModelUpdate abstractModelUpdate = (AbstractModelUpdate)opItr.next();

				detaildMsg.append(abstractModelUpdate.getShortAuditMessage()).append("\n");
			}
		}

		detaildMsg.append("Total bulk persistency time: ").append(getBulkPersistencyDuration()).append("\n");

		detaildMsg.append("============== end of short audit information for bulk execution ============\n");

		return detaildMsg.toString();
	}

	/**
	 * Uses the same layout and two passes as getShortAuditMessage, but appends each operation's
	 * detailed message instead.
	 */
	public String getDetailedAuditMessage()
	{
		int totalBulks = 0;
		int totalOperations = 0;

		for (ModelUpdateBulk currentBulk = getModelUpdatesBulk();
			 currentBulk != null;
			 currentBulk = currentBulk.getNextBulk())
		{
			totalBulks++;

			Collection modelUpdateOperations = currentBulk.getModelUpdateOperations();
			totalOperations += modelUpdateOperations.size();
		}

		StringBuffer detaildMsg = new StringBuffer();
		detaildMsg.append("============== start of detailed audit information for bulk execution: \n");
		detaildMsg.append("Update model with '" +
							totalOperations + "' operations in '" + totalBulks +
							"' consolidated bulks\n");

		for (ModelUpdateBulk currentBulk = getModelUpdatesBulk();
			 currentBulk != null;
			 currentBulk = currentBulk.getNextBulk())
		{
			Collection modelUpdateOperations = currentBulk.getModelUpdateOperations();
			Iterator opItr = modelUpdateOperations.iterator();
			while (opItr.hasNext())
			{
				AbstractModelUpdate abstractModelUpdate = (AbstractModelUpdate)opItr.next();

				detaildMsg.append(abstractModelUpdate.getDetailedAuditMessage()).append("\n");
			}
		}

		detaildMsg.append("Total bulk persistency time: ").append(getBulkPersistencyDuration()).append("\n");

		detaildMsg.append("============== end of detailed audit information for bulk execution ============\n");

		return detaildMsg.toString();
	}

    public void updateValidation()
    {
        throw new UnsupportedOperationException("wasn't implemented");
    }

    /**
     * Collects the input IDs and queries the model for their current objects to map each ID to its
     * type. IDs the query does not return are then looked up as added objects in the bulk chain.
     * The resulting map converts the ID-keyed input counts into type-keyed counts.
     */
    private void fillBulkInitialValue(ModelUpdateManager modelUpdateManager, ModelUpdateBulk firstBulk)
	{
        CmdbObjectIds getObjectIds = CmdbObjectIdsFactory.create();
        ReadOnlyIterator inputObjectIDsIterator = getBulkInitialInfo().getInputObjectIDsIterator();
        while (inputObjectIDsIterator.hasNext())
        {
            CmdbObjectID objectID = (CmdbObjectID)inputObjectIDsIterator.next();
            getObjectIds.add(objectID);
        }

        // With no input IDs, the model query and the conversion are both skipped.
        if (getObjectIds.size() > 0)
        {
            ModelTopologyQueryGetObjectsByIDs result = new ModelTopologyQueryGetObjectsByIDs(getObjectIds);
            modelUpdateManager.executeOperation(result);

            ModelObjects resultObjects = result.getResultObjects();
            // Maps each ID found in the model to its type; a smaller map than the ID set means
            // some IDs were not found.
            Map idsToType = new HashMap(resultObjects.size());
            ReadOnlyIterator objectsIter = resultObjects.getObjectsIterator();
            while (objectsIter.hasNext())
            {
                ModelObject object = (ModelObject)objectsIter.next();
                idsToType.put(object.getID(), object.getType());
            }

            // ids not yet in the model may be objects added by one of the bulks
            if (idsToType.size() < getObjectIds.size())
            {
                // Each missing ID is searched for from the first bulk onward, and the first bulk
                // that added it supplies its type. For example, if 3 IDs are queried and 2 are
                // found, the third is looked for in bulk 1, then bulk 2, and so on. IDs found
                // nowhere stay unmapped.
                inputObjectIDsIterator = getObjectIds.getIdsIterator();
                while (inputObjectIDsIterator.hasNext())
                {
                    CmdbObjectID objectID = (CmdbObjectID)inputObjectIDsIterator.next();
                    if (!(idsToType.containsKey(objectID)))
                    {
                        ModelUpdateBulk currentBulk = firstBulk;
                        do
                        {
                            CmdbObject addedObject = currentBulk.getAddedObject(objectID);
                            if (addedObject != null)
                            {
                                idsToType.put(addedObject.getID(), addedObject.getType());
                                break;
                            }
                            currentBulk = currentBulk.getNextBulk();
                        } while (currentBulk != null);
                    }
                }
            }

            // The conversion is called only when at least one ID was resolved to a type.
            if (idsToType.size() > 0)
            {
                getBulkInitialInfo().transferInputIDsMapToInputTypeMap(idsToType);
            }
        }
	}

    /**
     * Adding operations and executing both go through this getter, so they share the same chain
     * head.
     */
    public ModelUpdateBulk getModelUpdatesBulk()
	{
		if (_modelUpdatesBulk == null)
		{
			_modelUpdatesBulk = createUpdateBulk();
		}

		return _modelUpdatesBulk;
	}

	/**
	 * Supplies the chain head; it is called on the first access, and again later only if it
	 * returned null.
	 */
	protected abstract ModelUpdateBulk createUpdateBulk();

    private CmdbModifiableModelUpdateBulkInfo getModifiableModelUpdateBulkInfo()
    {
        return _modifiableModelUpdateBulkInfo;
    }

    private void setModifiableModelUpdateBulkInfo(CmdbModifiableModelUpdateBulkInfo modifiableModelUpdateBulkInfo)
    {
        _modifiableModelUpdateBulkInfo = modifiableModelUpdateBulkInfo;
    }

    private void setCmdbModelUpdateBulkInfo(CmdbModelUpdateBulkInfo cmdbModelUpdateBulkInfo)
    {
        _cmdbModelUpdateBulkInfo = cmdbModelUpdateBulkInfo;
    }

    protected BulkInitialInfo getBulkInitialInfo()
    {
        return _bulkInitialInfo;
    }

    private void setBulkInitialInfo(BulkInitialInfo bulkInitialInfo)
    {
        _bulkInitialInfo = bulkInitialInfo;
    }

	/**
	 * Adds one operation's duration to the running total used in the audit messages.
	 */
	private void addToBulkPersistencyDuration(long duration)
	{
		setBulkPersistencyDuration(getBulkPersistencyDuration() + duration);
	}

    private long getBulkPersistencyDuration()
    {
        return _bulkPersistencyDuration;
    }

    private void setBulkPersistencyDuration(long bulkPersistencyDuration)
    {
        _bulkPersistencyDuration = bulkPersistencyDuration;
    }
}
