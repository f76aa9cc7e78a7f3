/*
 * Base for model updates that run through the external operation path. doExecute fills in a
 * caller-application changer when none was given, then modelUpdateExecute runs a fixed pipeline:
 * preparation, validation, post-validation actions, timed persistence, topology, aging times and
 * notification, with the abstract steps supplied by subclasses. getShortAuditMessage summarises
 * per-class counts that the subclass writes through addModelUpdateInfo, plus the stored
 * persistence time. Notifications come from toCmdbChange, wrapped with the current changer and
 * published asynchronously.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.topaz.cmdb.server.base.cfg.SettingsReader;
import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalDataModelDAO;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.model.aging.AgingPropertiesUpdater;
import com.melsaro.topaz.cmdb.server.model.manager.ModelUpdateManager;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;
import com.melsaro.topaz.cmdb.shared.change.CmdbChange;
import com.melsaro.topaz.cmdb.shared.change.CmdbChanges;
import com.melsaro.topaz.cmdb.shared.change.impl.CmdbChangeFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.changer.Changer;
import com.melsaro.topaz.cmdb.shared.model.changer.ChangerType;
import com.melsaro.topaz.cmdb.shared.model.changer.impl.ChangerFactory;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbModifiableObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;
import com.melsaro.topaz.cmdb.shared.model.operation.update.ModelExternalUpdate;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.BulkInitialInfo;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.ModelUpdateBulk;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.info.CmdbModelUpdateBulkInfo;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.info.CmdbModifiableModelUpdateBulkInfo;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.info.CmdbUpdatedLinksInfo;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.info.CmdbUpdatedObjectsInfo;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.info.impl.CmdbModelUpdateBulkInfoFactory;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.notification.operation.command.impl.DeploymentCommandPublishChanges;
import com.melsaro.topaz.cmdb.shared.util.Stopper;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public abstract class AbstractExternalModelUpdate extends AbstractModelUpdate implements ModelExternalUpdate
{
	/**
	 * Upper limit on bulk sequence numbers checked by isNewBulkAllowed; it is static and not
	 * final, so a change affects every instance.
	 */
	protected static int MAX_BULKS_ALLOWED = 10;
	/**
	 * Audit loggers are static and shared by all instances; only the detailed one can be replaced,
	 * through setModelDetailedAuditLogger.
	 */
	private static Log _modelShortAuditLogger = CmdbLogFactory.getModelShortAuditLog();
	private static Log _modelDetailedAuditLogger = CmdbLogFactory.getModelDetailedAuditLog();

	/**
	 * Never null, since setChanger rejects null; it is attached to the outgoing changes in
	 * toCmdbChanges.
	 */
	private Changer _changer;

	/**
	 * Duration of the timed persistence step, printed at the end of the short audit message; it
	 * starts at 0.
	 */
	private long _persistencyDuration;

	/**
	 * A null changer fails at once with IllegalArgumentException from setChanger.
	 */
	public AbstractExternalModelUpdate(Changer changer)
	{
		super();
		this.setChanger(changer);
		this.setPersistencyDuration(0);
	}

	/**
	 * Uses EMPTY_CHANGER, which doExecute later replaces with a changer named after the caller
	 * application.
	 */
	public AbstractExternalModelUpdate()
	{
		this(Changer.EMPTY_CHANGER);
	}


	public String getExecutionTaskQueueName()  {
		return "Model Update Task";
	}

	protected Log getshortAuditLogger() {
		return getModelShortAuditLogger();
	}
	protected Log getdetailedAuditLogger() {
		return getModelDetailedAuditLogger();
	}

	/**
	 * The manager is cast to ModelUpdateManager, so passing any other SubsystemManager ends in a
	 * ClassCastException.
	 */
	protected void doExecute(SubsystemManager manager, CmdbResponse response) throws CmdbException
	{
		// Without an explicit changer, the calling application's name is used
		if (getChanger() == null || getChanger().equals(Changer.EMPTY_CHANGER)) {
			setChanger(ChangerFactory.createChanger(ChangerType.CALLER_APP, response.getContext().getCallerApplicationName()));
		}
		modelUpdateExecute((ModelUpdateManager) manager, response);
	}



	/**
	 * Builds one line from per-class counts reported through addModelUpdateInfo. Each non-zero
	 * count becomes "ClassName(count) " in its column, and an empty column prints 0. For example,
	 * class host with input 3 and added 2 gives Objects - [Input: host(3) ] [Added: host(2) ]
	 * [Updated: 0] [Removed: 0], followed by a tab, the links part, any additional info and the
	 * persistency time.
	 */
	public String getShortAuditMessage()
	{
		StringBuffer desc = new StringBuffer();

		desc.append("[Operation Name=").append(getOperationName()).append("] ");

		StringBuffer inputObjects = new StringBuffer();
		StringBuffer removedObjects = new StringBuffer();
		StringBuffer addedObjects = new StringBuffer();
		StringBuffer updatedObjects = new StringBuffer();

		StringBuffer inputLinks = new StringBuffer();
		StringBuffer removedLinks = new StringBuffer();
		StringBuffer addedLinks = new StringBuffer();
		StringBuffer updatedLinks = new StringBuffer();

		// Filled only by this object's addModelUpdateInfo before being read below.
		CmdbModifiableModelUpdateBulkInfo modifiableModelUpdateBulkInfo = CmdbModelUpdateBulkInfoFactory.create();
		
		addModelUpdateInfo(modifiableModelUpdateBulkInfo);

		CmdbModelUpdateBulkInfo bulkInfo = modifiableModelUpdateBulkInfo.getCmdbModelUpdateBulkInfo();

		ReadOnlyIterator objectsIt = bulkInfo.getObjectsInfo();
		ReadOnlyIterator linksIt = bulkInfo.getLinksInfo();

		while (objectsIt.hasNext())
		{
			CmdbUpdatedObjectsInfo info = (CmdbUpdatedObjectsInfo) objectsIt.next();
			if (info.getInputCount() > 0)
			{
				inputObjects.append(info.getClassName()).append("(").append(info.getInputCount()).append(") ");
			}
			if (info.getAddedCount() > 0)
			{
				addedObjects.append(info.getClassName()).append("(").append(info.getAddedCount()).append(") ");
			}
			if (info.getRemovedCount() > 0)
			{
				removedObjects.append(info.getClassName()).append("(").append(info.getRemovedCount()).append(") ");
			}
			if (info.getUpdatedCount() > 0)
			{
				updatedObjects.append(info.getClassName()).append("(").append(info.getUpdatedCount()).append(") ");
			}
		}

		while (linksIt.hasNext())
		{
			CmdbUpdatedLinksInfo info = (CmdbUpdatedLinksInfo) linksIt.next();
			if (info.getInputCount() > 0)
			{
				inputLinks.append(info.getClassName()).append("(").append(info.getInputCount()).append(") ");
			}
			if (info.getAddedCount() > 0)
			{
				addedLinks.append(info.getClassName()).append("(").append(info.getAddedCount()).append(") ");
			}
			if (info.getRemovedCount() > 0)
			{
				removedLinks.append(info.getClassName()).append("(").append(info.getRemovedCount()).append(") ");
			}
			if (info.getUpdatedCount() > 0)
			{
				updatedLinks.append(info.getClassName()).append("(").append(info.getUpdatedCount()).append(") ");
			}
		}

		// An empty buffer means no class had a non-zero count in that category, so 0 is printed
		// instead of nothing.
		if (inputObjects.length() == 0)
		{
			inputObjects.append(0);
		}

		if (addedObjects.length() == 0)
		{
			addedObjects.append(0);
		}

		if (updatedObjects.length() == 0)
		{
			updatedObjects.append(0);
		}

		if (removedObjects.length() == 0)
		{
			removedObjects.append(0);
		}

		if (inputLinks.length() == 0)
		{
			inputLinks.append(0);
		}

		if (addedLinks.length() == 0)
		{
			addedLinks.append(0);
		}

		if (updatedLinks.length() == 0)
		{
			updatedLinks.append(0);
		}

		if (removedLinks.length() == 0)
		{
			removedLinks.append(0);
		}

		desc.append("Objects - [Input: ").append(inputObjects).append("] [Added: ").append(addedObjects).append("] [Updated: ").append(updatedObjects).append("] [Removed: ").append(removedObjects).append("]");

		desc.append("\tLinks   - [Input: ").append(inputLinks).append("] [Added: ").append(addedLinks).append("] [Updated: ").append(updatedLinks).append("] [Removed: ").append(removedLinks).append("]");

		desc.append(getModelAuditAdditionalInfo());

		desc.append(" [persistency time: ").append(this.getPersistencyDuration()).append("]");
		return desc.toString();
	}

	/**
	 * Extra text inserted before the persistency time in the short audit message; empty unless
	 * overridden.
	 */
	protected String getModelAuditAdditionalInfo()
	{
		return "";
	}

	public String getDetailedAuditMessage()
	{
		return new StringBuffer().append(getShortAuditMessage()).append(":").toString();
	}

	/**
	 * Steps run in this order, and an exception from any step stops the rest. An update that fails
	 * validation is therefore never persisted, and nothing is published until topology and aging
	 * times are done. Only updatePersistency is timed, and updateCache is not called here.
	 */
	public void modelUpdateExecute(ModelUpdateManager modelUpdateManager, CmdbResponse response)
	{
		this.updatePreparation(modelUpdateManager);
		this.updateValidation();
		this.updatePostValidationActions(modelUpdateManager);
		// The elapsed time is read right after persistence and stored through
		// addPersistencyDuration for the audit message.
		Stopper stopper = new Stopper();
		stopper.start();
		this.updatePersistency(modelUpdateManager.getDataModelDAO());
		this.addPersistencyDuration(stopper.elapsedTime());
		stopper.stop();
		this.updateTopology(modelUpdateManager);
		// The DAO, local settings and synchronized class model all come from the manager, matching
		// what createAndUpdateTimes needs.
		this.updateAgingTimes(modelUpdateManager.getDataModelDAO(), modelUpdateManager.getLocalSettings(), modelUpdateManager.getSynchronizedClassModel());
		sendNotifications(modelUpdateManager);
	}

	/**
	 * Optional hook, a no-op by default; it runs before validation.
	 */
	public void updatePreparation(SubsystemManager subsystemManager)
	{
		return;
	}

	public abstract void updateValidation();

	public void updatePostValidationActions(ModelUpdateManager modelUpdateManager)
	{
		return;
	}

	public abstract void updatePersistency(CmdbDalDataModelDAO dataModelDAO);

	public abstract void updateTopology(SubsystemManager subsystemManager);

	public abstract void updateAgingTimes(CmdbDalDataModelDAO dataModelDAO, SettingsReader settings, CmdbClassModel classModel);

	public abstract void updateCache(SubsystemManager subsystemManager);

	public abstract CmdbChange toCmdbChange();

	/**
	 * Nothing is published when toCmdbChanges gives null or an empty set; otherwise the changes
	 * are tagged with the model subsystem.
	 */
	public void sendNotifications(SubsystemManager subsystemManager)
	{
		CmdbChanges changes = this.toCmdbChanges();
		if (changes == null || changes.isEmpty())
			return;
		// changes are published asynchronously
		DeploymentCommandPublishChanges publishChanges = new DeploymentCommandPublishChanges(CmdbConstants.Subsystem.MODEL, changes);
		subsystemManager.executeAsynchronousOperation(publishChanges);
	}

	public abstract void addModelUpdateInfo(CmdbModifiableModelUpdateBulkInfo modifiableModelUpdateBulkInfo);

	/**
	 * Wraps the single change from toCmdbChange with the current changer; a null change gives
	 * null, which sendNotifications skips.
	 */
	public CmdbChanges toCmdbChanges()
	{
		CmdbChange outgoingChange = toCmdbChange();
		return ((outgoingChange != null) ? CmdbChangeFactory.createCmdbChangesForOneChange(outgoingChange, getChanger()) : null);
	}

	public void bulkUpdateValidation(ModelUpdateBulk modelUpdateBulk)
	{
		return;
	}

	public void addModelUpdateOperation(ModelUpdateBulk bulk, BulkInitialInfo bulkInitialInfo)
	{
		return;
	}

	/**
	 * Refuses a new bulk once the current bulk's sequence number reaches the limit: with the
	 * default of 10, a bulk numbered 9 allows another and one numbered 10 does not.
	 */
	protected boolean isNewBulkAllowed(ModelUpdateBulk currentBulk)
	{
		if (currentBulk.getBulkSequenceNum() >= MAX_BULKS_ALLOWED)
		{
			return false;
		}

		return true;
	}

	/**
	 * Each property of updatedObject, in iterator order, is passed to addOrUpdateProperty on a
	 * modifiable object made from objectInBulk.
	 */
	protected void mergeObjects(CmdbObject objectInBulk, CmdbObject updatedObject)
	{
		CmdbModifiableObject modObjectInBulk = CmdbObjectFactory.createModifiableObject(objectInBulk); 
		ReadOnlyIterator propsToUpdateIt = updatedObject.getPropertiesIterator();

		while (propsToUpdateIt.hasNext())
		{
			CmdbProperty currProperty = (CmdbProperty) propsToUpdateIt.next();
			modObjectInBulk.addOrUpdateProperty(currProperty);
		}
	}

	/**
	 * The three has* checks treat null and empty alike, as nothing to process.
	 */
	protected static boolean hasObjects(CmdbObjects objects)
	{
		return (objects != null) && !objects.isEmpty();
	}

	protected static boolean hasObjectIds(CmdbObjectIds ids)
	{
		return (ids != null) && !ids.isEmpty();
	}

	protected static boolean hasCmdbLinks(CmdbLinks links)
	{
		return (links != null) && !links.isEmpty();
	}

	/**
	 * A new AgingPropertiesUpdater is built per call from the class model, settings and DAO; the
	 * links overload below does the same for links.
	 */
	protected void createAndUpdateTimes(CmdbObjects objects, CmdbDalDataModelDAO dataModelDAO, SettingsReader settings, CmdbClassModel classModel)
	{
		AgingPropertiesUpdater times = new AgingPropertiesUpdater(classModel, settings, dataModelDAO);
		times.updateTimePropertiesForDatas(objects);
	}

	protected void createAndUpdateTimes(CmdbLinks links, CmdbDalDataModelDAO dataModelDAO, SettingsReader settings, CmdbClassModel classModel)
	{
		AgingPropertiesUpdater times = new AgingPropertiesUpdater(classModel, settings, dataModelDAO);
		times.updateTimePropertiesForDatas(links);
	}

	private static Log getModelShortAuditLogger() {
		return _modelShortAuditLogger;
	}

	public static Log getModelDetailedAuditLogger() {
		return _modelDetailedAuditLogger;
	}

	/**
	 * Replaces the logger for all instances, since the field is static.
	 */
	public static void setModelDetailedAuditLogger(Log modelDetailedAuditLogger) {
		_modelDetailedAuditLogger = modelDetailedAuditLogger;
	}

	protected Changer getChanger() {
		return _changer;
	}

	/**
	 * Called by the constructor and by doExecute; rejecting null keeps getChanger from ever
	 * returning null.
	 */
	private void setChanger(Changer changer)
	{
		if (changer == null)
		{
			throw new IllegalArgumentException("changer is null");
		}
		_changer = changer;
	}

	/**
	 * Stores the given duration as the persistency time; the audit message prints the value last
	 * stored here.
	 */
	public void addPersistencyDuration(long duration) {
		this.setPersistencyDuration(duration);
	}

	private long getPersistencyDuration() {
		return _persistencyDuration;
	}

	private void setPersistencyDuration(long persistencyDuration)
	{
		_persistencyDuration = persistencyDuration;
	}
}
