/*
 * Base for class-model updates that are expressed as a set of diffs. A subclass analyzes and
 * validates its request, pre-processes, fills the diffs, stamps creator and modifier and applies
 * them to the clone. This class then validates the diffs against the synchronized class model,
 * writes them through the DAO, commits and publishes the clone's changes, and runs post-process
 * extensions. On a validation failure it only rolls back; on a DAL or response failure it first
 * reloads the manager from persistence and then rolls back.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.operation.update.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.classmodel.ClassModelManager;
import com.melsaro.topaz.cmdb.server.classmodel.CmdbModifiableClassModel;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.change.CmdbChanges;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelAtomicDiff;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffs;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.impl.ClassModelAtomicDiffFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.extension.impl.PostProcessExtensionFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.ClassModelDiffInitiator;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.impl.ClassModelChangesValidatorFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.exception.ClassModelDiffValidationException;
import com.melsaro.topaz.cmdb.shared.dal.exception.CmdbDalException;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.notification.service.util.ChangesPublisher;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public abstract class AbstractClassModelDiffsUpdate extends AbstractClassModelUpdate
{
    private static Log _logger = LogFactory.getEasyLog(AbstractClassModelDiffsUpdate.class);
    private ClassModelDiffs _diffs;
    /**
     * Checked by setInitiator to be FACTORY or USER; it decides which validator getValidator
     * builds.
     */
    private ClassModelDiffInitiator _initiator;

    public AbstractClassModelDiffsUpdate(ClassModelDiffInitiator initiator)
	{
    	// Starts with an empty diff set, so getDiffs is non-null before findDiffs runs.
    	setDiffs(ClassModelAtomicDiffFactory.createDiffs());
    	setInitiator(initiator);
	}

    public void classmodelUpdateExecute(ClassModelManager classModelManager, CmdbModifiableClassModel modifiableClassModel, CmdbResponse response) throws CmdbException
    {
    	// These three steps run outside the try block, so a failure in them skips both rollback
    	// and reload.
    	analyzeChange(classModelManager.getClassModel());	//analyze changes by implemented class
    	validate(); //validate update
    	preProcess(classModelManager, modifiableClassModel);
    	
    	try
		{
			// findDiffs must fill the diffs before updateCloneClassModel applies them and before
			// validate, persistence and publishing read them.
			findDiffs(classModelManager, modifiableClassModel);
			setCreatorAndModifier(classModelManager, modifiableClassModel);
			//diffs calculated, update clone object
			updateCloneClassModel(classModelManager, modifiableClassModel);
			
			// Description and diffs are logged only when debug is on and the subclass returns a
			// non-null description.
			if (_logger.isDebugEnabled())
			{
				if (getUpdateDescription() != null)
				{
					_logger.debug("Changes: " + getUpdateDescription());
					logDiffs();
				}
			}
			
			//validate diffs against old class model (synchronized)
			validate(classModelManager, modifiableClassModel);
			// Persistence is written only after diff validation passes, and before the in-memory
			// commit.
			updatePersistency(classModelManager, modifiableClassModel);
			//update completed successfully, commit updates
			commitUpdatesAndPublish(classModelManager, modifiableClassModel, response);
			// Post-processing runs after the commit and publish, outside the rollback path for
			// validation failures that precede it.
			postProcess(classModelManager, modifiableClassModel);
		} 
    	catch (ClassModelDiffValidationException e)
		{
			_logger.error("Error update class model with diffs: [" + getDiffs() + "], due to exception: " + e);
			// Only uncommitted clone changes are discarded here; the store is not reloaded.
			classModelManager.rollBackUpdates();
			throw e;
		}
    	catch (CmdbDalException e)
		{
			_logger.error("Error update class model with diffs: [" + getDiffs() + "], due to exception: " + e);
			// startUp reloads the class model so memory matches what the store now holds, then the
			// clone changes are rolled back.
			reloadClassModelFromPersistency(classModelManager, modifiableClassModel);
			classModelManager.rollBackUpdates();
			throw e;
		}
    	catch (CmdbResponseException e)
		{
			_logger.error("Error update class model with diffs: [" + getDiffs() + "], due to exception: " + e);
			// Same recovery as a DAL failure, since the DAO update has already run by the time
			// commit and publish execute.
			reloadClassModelFromPersistency(classModelManager, modifiableClassModel);
			classModelManager.rollBackUpdates();
			throw e;
		}
    }
    
    protected void postProcess(ClassModelManager classModelManager, CmdbModifiableClassModel modifiableClassModel)
	{
		if (getDiffs() != null)
		{
			// Each diff is published to an extension subscriber built for this manager.
			ClassModelDiffSubscriber postProcessSubscriber = PostProcessExtensionFactory.create(classModelManager);
			ChangesPublisher.publish(postProcessSubscriber, getDiffs());
		}		
	}

    protected abstract String getUpdateDescription();

	protected void logDiffs()
    {
    	if (getDiffs() != null)
    	{
			ReadOnlyIterator iter = getDiffs().getChangesIterator();

	    	// An empty diff set logs a single line instead of the framed list.
	    	if (!iter.hasNext())
	    	{
	    		_logger.debug("There are no diffs in this update");
	    	}
	    	else
	    	{
		    	_logger.debug("*******************************Diffs:");
		    	while (iter.hasNext())
		    	{
		    		ClassModelAtomicDiff atomicDiff = (ClassModelAtomicDiff)iter.next();
		    		_logger.debug(atomicDiff.toString());
		    	}
		    	_logger.debug("*******************************");
	    	}
    	}
    }

	protected abstract void setCreatorAndModifier(ClassModelManager classModelManager,
												  CmdbModifiableClassModel modifiableClassModel);

	protected abstract void analyzeChange(CmdbClassModel classModel);

	protected abstract void validate();
	
	protected abstract void preProcess(ClassModelManager classModelManager, CmdbModifiableClassModel modifiableClassModel);

	protected abstract void updateCloneClassModel(ClassModelManager classModelManager, CmdbModifiableClassModel modifiableClassModel);

	protected abstract void findDiffs(ClassModelManager classModelManager, CmdbModifiableClassModel modifiableClassModel);

	protected void validate(ClassModelManager classModelManager, CmdbModifiableClassModel modifiableClassModel)
	{
		if (getDiffs() != null)
		{
			// The validator checks diffs against the synchronized class model and can reject them
			// by throwing while they are published.
			ClassModelDiffSubscriber validator = getValidator(classModelManager);
			ChangesPublisher.publish(validator, getDiffs());
		}
	}

	protected void updatePersistency(ClassModelManager classModelManager, CmdbModifiableClassModel modifiableClassModel)
	{
		if (getDiffs() != null)
		{
			// Only the diff set is sent to the DAO, not the whole model.
			classModelManager.getClassModelDAO().update(getDiffs());
		}
	}
	
	protected ClassModelDiffSubscriber getValidator(SubsystemManager subsystemManager)
	{
		// Any initiator other than FACTORY gets the user validator; setInitiator leaves USER as
		// the only other value.
		if (ClassModelDiffInitiator.FACTORY.equals(getInitiator()))
		{
			return ClassModelChangesValidatorFactory.createFactoryInitiatorValidator(subsystemManager, subsystemManager.getSynchronizedClassModel());
		}
		else
		{
			return ClassModelChangesValidatorFactory.createUserInitiatorValidator(subsystemManager, subsystemManager.getSynchronizedClassModel());
		}
	}

	protected void commitUpdatesAndPublish(ClassModelManager classModelManager,
										   CmdbModifiableClassModel modifiableClassModel,
										   CmdbResponse response)
	{
		//the commit will clean the changes created for the clone
		CmdbChanges changes = classModelManager.getClassModelClone().getChanges();
		// No save here, because updatePersistency already wrote the diffs.
		classModelManager.commitUpdatesWithoutSavingToPersistency();
		// The changes captured before the commit are published with the request's context.
		publishChanges(changes, response.getContext());
	}

	protected void reloadClassModelFromPersistency(ClassModelManager classModelManager,
												   CmdbModifiableClassModel modifiableClassModel)
	{
		// Recovery restarts the whole manager rather than undoing individual diffs.
		classModelManager.startUp();
	}

	protected ClassModelDiffs getDiffs()
	{
		return _diffs;
	}

	protected void setDiffs(ClassModelDiffs diffs)
	{
		if (diffs == null){
			// Rejecting null keeps getDiffs non-null for this class's own logic.
			throw new IllegalArgumentException("diffs was null");
		}
		
		_diffs = diffs;
	}

	protected ClassModelDiffInitiator getInitiator()
	{
		return _initiator;
	}

	private void setInitiator(ClassModelDiffInitiator initiator)
	{
		if (initiator == null)
		{
			throw new IllegalArgumentException("initiator was null");
		}
		// Any initiator other than FACTORY or USER is rejected at construction.
		if (!ClassModelDiffInitiator.FACTORY.equals(initiator) &&
			!ClassModelDiffInitiator.USER.equals(initiator))
		{
			throw new IllegalArgumentException("initiator was not factory not user initiator.");
		}
		_initiator = initiator;
	}

}
