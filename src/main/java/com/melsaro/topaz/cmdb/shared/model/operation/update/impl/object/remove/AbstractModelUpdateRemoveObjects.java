/*
 * Removes a set of CMDB objects, together with the links that the topology analysis reports must
 * go with them, from persistence, topology and cache. updatePreparation has to run first: it
 * executes a topology analysis query over the requested ids and stores the objects, links, missing
 * ids and id-to-class map that every later step reads. updatePersistency, updateTopology and
 * updateCache each remove links before objects, and each does nothing when there are no objects to
 * remove. Subclasses decide through onRemoveNotExistingObject what happens to an id that is not in
 * the model.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.remove;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.base.cfg.SettingsReader;
import com.melsaro.topaz.cmdb.server.dal.command.CmdbDalDataModelTransaction;
import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalDataModelDAO;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.model.operation.query.topology.impl.ModelTopologyQueryAnalyzeRemoveObjects;
import com.melsaro.topaz.cmdb.server.model.operation.update.cache.impl.ModelCacheUpdateRemoveLinks;
import com.melsaro.topaz.cmdb.server.model.operation.update.cache.impl.ModelCacheUpdateRemoveObjects;
import com.melsaro.topaz.cmdb.server.model.operation.update.topology.impl.ModelTopologyUpdateRemoveObjects;
import com.melsaro.topaz.cmdb.server.model.operation.update.topology.impl.ModelUpdateTopologyRemoveLinks;
import com.melsaro.topaz.cmdb.shared.change.CmdbChange;
import com.melsaro.topaz.cmdb.shared.change.CmdbChanges;
import com.melsaro.topaz.cmdb.shared.change.impl.CmdbChangeFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.model.change.impl.ModelChangesFactory;
import com.melsaro.topaz.cmdb.shared.model.changer.Changer;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.model.object.id.impl.CmdbObjectIdsFactory;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.AbstractExternalModelUpdate;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.BulkInitialInfo;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.ModelUpdateBulk;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.info.CmdbModifiableModelUpdateBulkInfo;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;

import java.util.Map;

public abstract class AbstractModelUpdateRemoveObjects extends AbstractExternalModelUpdate {
  private static Log _logger = LogFactory.getEasyLog(AbstractModelUpdateRemoveObjects.class);

  /**
   * Requested ids; setIds rejects null or empty input, and every constructor goes through it, so
   * this is never null or empty after construction.
   */
  private CmdbObjectIds _ids;
  /**
   * This field and the three below are filled only by updatePreparation from the analysis result,
   * so they stay null until it runs.
   */
  private CmdbObjects _objectsForRemove;
  private CmdbLinks _linksForRemove;
  /**
   * Requested ids that the analysis did not find in the topology; a non-empty set makes the update
   * invalid (isValidModelUpdate).
   */
  private CmdbObjectIds _notExistingIds;
  /**
   * Id-to-class-name map from the analysis; toCmdbChanges passes it on when it builds the
   * remove-links change.
   */
  private Map _idToClassMap;

  public AbstractModelUpdateRemoveObjects(CmdbObjectIds objects)
  {
    this(objects, Changer.EMPTY_CHANGER);
  }

  public AbstractModelUpdateRemoveObjects(CmdbObjectID object) {
    this(object, Changer.EMPTY_CHANGER);
  }

  public AbstractModelUpdateRemoveObjects(CmdbObjectIds objects, Changer changer) {
    super(changer);
    setIds(objects);
  }

  /**
   * A single id is wrapped in a new one-element collection so that it goes through the same
   * non-empty check as the collection constructors.
   */
  public AbstractModelUpdateRemoveObjects(CmdbObjectID object, Changer changer) {
    super(changer);
    CmdbObjectIds objects = CmdbObjectIdsFactory.create();
    objects.add(object);
    setIds(objects);
  }

  public void updatePreparation(SubsystemManager subsystemManager)
  {
    // The analysis works out which of the requested objects exist, which links are attached to
    // them, and which ids are missing.
    ModelTopologyQueryAnalyzeRemoveObjects analyzeRemoveObjects = new ModelTopologyQueryAnalyzeRemoveObjects(getIds());

    subsystemManager.executeOperation(analyzeRemoveObjects);

    setObjectsForRemove(analyzeRemoveObjects.getRemovedCmdbObjects());
    setLinksForRemove(analyzeRemoveObjects.getRemovedCmdbLinks());
    setNotExistingIds(analyzeRemoveObjects.getNotExistingIds());
    setIdToClassMap(analyzeRemoveObjects.getObjectIDToClassNameMap());
  }

  public void updateValidation()
  {
  }

  public void updatePersistency(CmdbDalDataModelDAO dataModelDAO) {
    if (hasObjectsToRemove()) {
      // Link and object removal share one transaction and one execute call, with links queued
      // before objects.
      CmdbDalDataModelTransaction transaction = dataModelDAO.startTransaction();
      // Links are only considered inside the objects check: if the analysis returns links but no
      // objects, nothing is written.
      if (hasLinksToRemove()) {
        transaction.removeLinks(getLinksForRemove());
      }

      transaction.removeObjects(getObjectsForRemove());
      transaction.execute();
    }
  }

  public void updateAgingTimes(CmdbDalDataModelDAO dataModelDAO, SettingsReader settings, CmdbClassModel classModel)
  {
  }

  public void addModelUpdateInfo(CmdbModifiableModelUpdateBulkInfo modelUpdateBulkInfo)
  {
    // Statistics are recorded in three tiers; each return below skips every later tier.
    if (getIds().size() == 0) {
      return;
    }

    if ((getNotExistingIds() != null) && 
      (getNotExistingIds().size() > 0)) {
      // Missing ids are counted under the fixed key "NotExistingIds" rather than under a type.
      // Example: three requested ids where one is missing and two exist with type "node" give
      // NotExistingIds +1, removed "node" +2 and input "node" +2.
      modelUpdateBulkInfo.increaseInputObjectsCount("NotExistingIds", getNotExistingIds().size());
    }

    if (!hasObjectsToRemove()) {
      return;
    }

    ReadOnlyIterator objItr = getObjectsForRemove().getObjectsIterator();
    while (objItr.hasNext()) {
      String objType = ((CmdbObject)objItr.next()).getType();

      modelUpdateBulkInfo.increaseRemovedObjectsCount(objType, 1);
      modelUpdateBulkInfo.increaseInputObjectsCount(objType, 1);
    }

    // Link counts are recorded by link type, and only when objects were removed.
    if (!hasLinksToRemove()) {
      return;
    }

    ReadOnlyIterator linkItr = getLinksForRemove().getLinksIterator();
    while (linkItr.hasNext())
      modelUpdateBulkInfo.increaseRemovedLinksCount(((CmdbLink)linkItr.next()).getType(), 1);
  }

  public void updateTopology(SubsystemManager subsystemManager)
  {
    if (hasObjectsToRemove()) {
      if (hasLinksToRemove()) {
        subsystemManager.executeOperation(new ModelUpdateTopologyRemoveLinks(getLinksForRemove()));
      }

      subsystemManager.executeOperation(new ModelTopologyUpdateRemoveObjects(getObjectsForRemove()));
    }
  }

  public void updateCache(SubsystemManager subsystemManager)
  {
    if (hasObjectsToRemove()) {
      if (hasLinksToRemove()) {
        subsystemManager.executeOperation(new ModelCacheUpdateRemoveLinks(getLinksForRemove()));
      }

      subsystemManager.executeOperation(new ModelCacheUpdateRemoveObjects(getObjectsForRemove()));
    }
  }

  public CmdbChange toCmdbChange()
  {
    // Always throws; this operation reports its changes only through toCmdbChanges.
    throw new UnsupportedOperationException("mothod toCmdbChange isn't implemented for " + getClass().getName());
  }

  /**
   * Returns null, not an empty collection, when nothing is removed; otherwise the remove-links
   * change (if any) is added ahead of the remove-objects change, matching the order used in
   * persistence.
   */
  public CmdbChanges toCmdbChanges() {
    if (!hasObjectsToRemove()) {
      return null;
    }

    CmdbChanges cmdbChanges = CmdbChangeFactory.createCmdbChanges(getChanger());

    if (hasLinksToRemove()) {
      cmdbChanges.add(ModelChangesFactory.createRemoveLinksChange(getLinksForRemove(), getIdToClassMap()));
    }

    cmdbChanges.add(ModelChangesFactory.createRemoveObjectsChange(getObjectsForRemove()));

    return cmdbChanges;
  }

  public String getDetailedAuditMessage()
  {
    // Starts from the parent's audit text and appends one section for each non-empty group.
    StringBuffer sb = new StringBuffer(super.getDetailedAuditMessage());

    if (hasObjectsToRemove()) {
      sb.append("\nThe CMDB objects that were removed: ").append(getObjectsForRemove());
    }

    if (hasLinksToRemove()) {
      sb.append("\nThe CMDB links that were removed: ").append(getLinksForRemove());
    }

    if (hasNotExistingIds()) {
      sb.append("\nThe CMDB objects that weren't removed (not existing in model topology): ").append(getNotExistingIds());
    }

    return sb.toString();
  }

  /**
   * Walks every requested id, including ones the analysis found missing, so each one counts as
   * bulk input.
   */
  public void addModelUpdateOperation(ModelUpdateBulk bulk, BulkInitialInfo bulkInitialInfo)
  {
    ReadOnlyIterator iterator = getRemovedObjectIdsIterator();
    while (iterator.hasNext()) {
      CmdbObjectID id = (CmdbObjectID)iterator.next();
      bulkInitialInfo.increaseInputInfo(id);
      addRemovedObjectIDToBulk(bulk, id);
    }
  }

  /**
   * Places a removal in the first bulk of the chain where it does not clash. An id already removed
   * in this bulk goes to onRemoveNotExistingObject. An id added or updated here moves on to the
   * next bulk, which is created if absent. Example: an id added in bulk 0 is removed in bulk 1.
   */
  private void addRemovedObjectIDToBulk(ModelUpdateBulk bulk, CmdbObjectID id) {
    if (bulk.isObjectRemoved(id))
      onRemoveNotExistingObject(id);
    else if ((bulk.isObjectUpdated(id)) || (bulk.isObjectAdded(id)))
    {
      if (!bulk.hasNextBulk()) {
        // The limit check only writes a debug log; the next bulk is added whether or not
        // isNewBulkAllowed returns true.
        if (!isNewBulkAllowed(bulk)) {
          _logger.debug(new StringBuffer().append("Error while trying to add operation of remove object ").append(id).append(" to bulk. The bulk operation contains more than ").append(MAX_BULKS_ALLOWED).append(" bulks").toString());
        }

        bulk.addNextBulk();
      }

      addRemovedObjectIDToBulk(bulk.getNextBulk(), id);
    } else {
      bulk.addRemovedObject(id);
    }
  }

  protected abstract void onRemoveNotExistingObject(CmdbObjectID paramCmdbObjectID);

  /**
   * Depends on updatePreparation having filled the missing-id set.
   */
  public boolean isValidModelUpdate()
  {
    return !hasNotExistingIds();
  }

  /**
   * A missing id that an earlier operation adds in the same bulk is accepted; each remaining
   * missing id goes to the subclass hook.
   */
  public void bulkUpdateValidation(ModelUpdateBulk modelUpdateBulk)
  {
    if (isValidModelUpdate()) {
      return;
    }
    if (hasNotExistingIds()) {
      ReadOnlyIterator iterator = getNotExistingIds().getIdsIterator();
      while (iterator.hasNext()) {
        CmdbObjectID id = (CmdbObjectID)iterator.next();
        if (!modelUpdateBulk.isObjectAdded(id))
          onRemoveNotExistingObject(id);
      }
    }
  }

  protected boolean hasLinksToRemove()
  {
    return hasCmdbLinks(getLinksForRemove());
  }

  protected boolean hasNotExistingIds() {
    return hasObjectIds(getNotExistingIds());
  }

  protected boolean hasObjectsToRemove() {
    return hasObjects(getObjectsForRemove());
  }

  /**
   * Falls back to a shared empty iterator when hasObjectIds reports no ids.
   */
  protected ReadOnlyIterator getRemovedObjectIdsIterator() {
    return hasObjectIds(getIds()) ? getIds().getIdsIterator() : EmptyIterator.getInstance();
  }

  private CmdbObjectIds getIds()
  {
    return this._ids;
  }

  private void setIds(CmdbObjectIds ids)
  {
    if ((ids == null) || (ids.isEmpty())) {
      throw new IllegalArgumentException(new StringBuffer().append("Couldn't remove null/empty objects ids=").append(ids).toString());
    }

    this._ids = ids;
  }

  private CmdbObjects getObjectsForRemove()
  {
    return this._objectsForRemove;
  }

  private void setObjectsForRemove(CmdbObjects objectsForRemove) {
    this._objectsForRemove = objectsForRemove;
  }

  /**
   * Returns a fresh empty collection while no links are set, so callers never get null from here.
   */
  private CmdbLinks getLinksForRemove()
  {
    if (this._linksForRemove == null) {
      return CmdbLinkFactory.createEmptyLinks();
    }

    return this._linksForRemove;
  }

  private void setLinksForRemove(CmdbLinks linksForRemove) {
    this._linksForRemove = linksForRemove;
  }

  protected CmdbObjectIds getNotExistingIds()
  {
    return this._notExistingIds;
  }

  private void setNotExistingIds(CmdbObjectIds notExistingIds) {
    this._notExistingIds = notExistingIds;
  }

  private Map getIdToClassMap()
  {
    return this._idToClassMap;
  }

  private void setIdToClassMap(Map idToClassMap) {
    this._idToClassMap = idToClassMap;
  }
}
