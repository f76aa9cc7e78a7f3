package com.melsaro.topaz.cmdb.shared.model.operation.update.impl;

import com.melsaro.topaz.cmdb.server.base.cfg.SettingsReader;
import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalDataModelDAO;
import com.melsaro.topaz.cmdb.server.manage.subsystem.CommonManager;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.model.manager.ModelUpdateManager;
import com.melsaro.topaz.cmdb.shared.change.CmdbChange;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.model.changer.Changer;
import com.melsaro.topaz.cmdb.shared.model.operation.update.ModelExternalUpdate;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.info.CmdbModifiableModelUpdateBulkInfo;

import java.util.Iterator;
import java.util.List;

/**
 * This class represents a model update operation that handles a List of External Model Update operations.
 *
 */
public class ModelUpdateUpdateBulks extends AbstractExternalModelUpdate
{
  /**
   * Held by reference as passed in, not copied, so changes the caller makes to the list before
   * execution are seen by modelUpdateExecute. May be null.
   */
  private List _modelUpdateOperations;

  public ModelUpdateUpdateBulks(List modelUpdateOperations)
  {
    this(modelUpdateOperations, Changer.EMPTY_CHANGER);
  }

  public ModelUpdateUpdateBulks(List modelUpdateOperations, Changer changer)
  {
    // The changer is kept only on the bulk; it is not handed to the contained operations.
    super(changer);
    setModelUpdateOperations(modelUpdateOperations);
  }

  /**
   * Gets the specific operation name.
   *
   * @return the String operation name
   */
  public String getOperationName()
  {
    return "Model Update: Update model operation bulk";
  }

  /**
   * Adds the specific operation model update information to the model update information.
   *
   * @param modelUpdateBulkInfo   the CmdbModifiableModelUpdateBulkInfo modifiable operation group
   * to add the specific <b>Model Update</b> information
   * @throws UnsupportedOperationException in this particular case
   */
  public void addModelUpdateInfo(CmdbModifiableModelUpdateBulkInfo modelUpdateBulkInfo)
  {
    // Always throws: a bulk cannot add info to a bulk info group, and its work is done only by
    // modelUpdateExecute.
    throw new UnsupportedOperationException();
  }

  /**
   * Executes each {@link com.melsaro.topaz.cmdb.shared.model.operation.update.ModelExternalUpdate}
   * held in the List by invoking its <b>execute</b> method.
   *
   * @param modelUpdateManager   the {@link com.melsaro.topaz.cmdb.server.model.manager.ModelUpdateManager} is in charge
   * to perform the specific update operation
   * @param response      the operation's client response.
   */
  public void modelUpdateExecute(ModelUpdateManager modelUpdateManager, CmdbResponse response)
  {
    // A null list is allowed and makes this a no-op, as does an empty one.
    if (getModelUpdateOperations() != null)
    {
      int i = 0;
      // Operations run in list order, all against the same manager and response. A failing one
      // stops the loop, and earlier ones are not rolled back here.
      for (Iterator iterator = getModelUpdateOperations().iterator(); iterator.hasNext();)
      {
        // Every element must be a ModelExternalUpdate; any other type throws ClassCastException at
        // this point.
        ModelExternalUpdate modelUpdate = (ModelExternalUpdate) iterator.next();
        modelUpdate.execute((CommonManager) modelUpdateManager, response);
        i++;
      }
    }
  }

  /**
   * The <b>update with response</b> operation; delegates to the superclass.
   *
   * @param response  the {@link com.melsaro.topaz.cmdb.shared.manage.CmdbResponse} containing
   * all the update prepared actions.
   */
  public void updateWithResponse(CmdbResponse response)
  {
    super.updateWithResponse(response);
  }

  /**
   * This operation is used to perform the specific validation process against the update operation information.
   *
   * @throws UnsupportedOperationException in this particular case
   */
  public void updateValidation()
  {
    // Always throws, like updatePersistency, updateTopology, updateAgingTimes, updateCache and
    // toCmdbChange below. The bulk has no update cycle of its own beyond running its operations.
    throw new UnsupportedOperationException("wasn't implemented");
  }

  /**
   * This method is used for persisting the update operations against the specific persistence component.
   *
   * @param dataModelDAO a Persistency object used for persisting the administration information of the CMDB (the changes actions)/
   * @throws UnsupportedOperationException in this particular case
   */
  public void updatePersistency(CmdbDalDataModelDAO dataModelDAO)
  {
    throw new UnsupportedOperationException("wasn't implemented");
  }

  /**
   * The operation is responsible for propagating the update operation to the CMDB topology.
   *
   * @param subsystemManager
   * @throws UnsupportedOperationException in this particular case
   */
  public void updateTopology(SubsystemManager subsystemManager)
  {
    throw new UnsupportedOperationException("wasn't implemented");
  }

  /**
   * The operation is responsible for updating the aging times.
   *
   * @param dataModelDAO
   * @param settings
   * @param classModel
   * @throws UnsupportedOperationException in this particular case
   */
  public void updateAgingTimes(CmdbDalDataModelDAO dataModelDAO, SettingsReader settings, CmdbClassModel classModel)
  {
    throw new UnsupportedOperationException("wasn't implemented");
  }

  /**
   * The operation is responsible for updating <b>bulk</b> operation against the CMDB cache.
   *
   * @param subsystemManager
   * @throws UnsupportedOperationException in this particular case
   */
  public void updateCache(SubsystemManager subsystemManager) {
    throw new UnsupportedOperationException("wasn't implemented");
  }

  /**
   * Converts the update operation to a specific CMDB change that can be replicated
   * @return the CmdbChange cmdb change replication representation
   *
   * @throws UnsupportedOperationException in this particular case
   */
  public CmdbChange toCmdbChange() {
    throw new UnsupportedOperationException("wasn't implemented");
  }

  /**
   * Not implemented in this case.
   *
   * @param customerID   the CmdbCustomerID customer for which a CI is being updated
   */
  protected void logAuditMessage(CmdbCustomerID customerID)
  {

  }

  private List getModelUpdateOperations()
  {
    return _modelUpdateOperations;
  }

  private void setModelUpdateOperations(List modelUpdateOperations)
  {
    _modelUpdateOperations = modelUpdateOperations;
  }
}
