/*
 * Removes CMDB objects and links chosen by a condition, then carries that removal into
 * persistence, topology, cache, change events, bulk statistics, audit text and the response. A
 * subclass supplies the matching input objects and links through fillInitialInput.
 * initializeObjectsAndLinksInput then asks topology analysis what removing them entails and merges
 * both answers into the shared removal sets. The update methods only read those sets, so
 * initialization must run first. The persistence, topology and cache steps handle links before
 * objects.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.condition.remove;

import com.melsaro.topaz.cmdb.server.base.cfg.SettingsReader;
import com.melsaro.topaz.cmdb.server.dal.command.CmdbDalDataModelTransaction;
import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalDataModelDAO;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.model.operation.query.topology.impl.ModelTopologyQueryAnalyzeRemoveLinks;
import com.melsaro.topaz.cmdb.server.model.operation.query.topology.impl.ModelTopologyQueryAnalyzeRemoveObjects;
import com.melsaro.topaz.cmdb.server.model.operation.update.cache.impl.ModelCacheUpdateRemoveLinks;
import com.melsaro.topaz.cmdb.server.model.operation.update.cache.impl.ModelCacheUpdateRemoveObjects;
import com.melsaro.topaz.cmdb.server.model.operation.update.topology.impl.ModelTopologyUpdateRemoveObjects;
import com.melsaro.topaz.cmdb.server.model.operation.update.topology.impl.ModelUpdateTopologyRemoveLinks;
import com.melsaro.topaz.cmdb.shared.change.CmdbChange;
import com.melsaro.topaz.cmdb.shared.change.CmdbChanges;
import com.melsaro.topaz.cmdb.shared.change.impl.CmdbChangeFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.change.impl.ModelChangesFactory;
import com.melsaro.topaz.cmdb.shared.model.changer.Changer;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.model.object.id.impl.CmdbObjectIdsFactory;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.info.CmdbModifiableModelUpdateBulkInfo;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.condition.AbstractModelUpdateByCondition;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.io.Serializable;
import java.util.Map;

abstract class AbstractModelUpdateRemoveByCondition extends AbstractModelUpdateByCondition
{
/**
 * Keys under which updateWithResponse stores the removed objects and links in the response.
 */
public String RESULT_OBJECTS_KEY = "resultObjectsKey";
public String RESULT_LINKS_KEY = "resultLinksKey";
private CmdbObjects _objectsToRemove;
private CmdbLinks _linksToRemove;
/**
 * Maps object IDs to class names, as reported by the analysis queries; toCmdbChanges passes it
 * along with the removed links. It stays null when neither analysis ran.
 */
private Map _idToClassMap;
AbstractModelUpdateRemoveByCondition(Changer changer)
{
super(changer);
}
public void updateWithResponse(CmdbResponse response)
{
// The cast needs the stored collection to implement Serializable; a collection that does not
// raises ClassCastException here.
response.addResult(RESULT_OBJECTS_KEY, (Serializable) getObjectsToRemove());
response.addResult(RESULT_LINKS_KEY, (Serializable) getLinksToRemove());
}
protected void initializeObjectsAndLinksInput(SubsystemManager manager)
{
// The subclass must fill the input objects and links before the size checks below read them.
fillInitialInput(manager);
CmdbObjects objectsToRemove1 = null;
CmdbLinks   linksToRemove1   = null;
Map         idToClassNameMap1   = null;
CmdbObjects objectsToRemove2 = null;
CmdbLinks   linksToRemove2   = null;
Map         idToClassNameMap2   = null;
// Object analysis also reports links that go with the removed objects, plus an ID-to-class-name
// map. It runs only when there are input objects, so otherwise its three results stay null.
if (getInputObjects().size() > 0)
{
CmdbObjectIds ids = CmdbObjectIdsFactory.create();
ReadOnlyIterator it = getInputObjects().getObjectsIterator();
while (it.hasNext())
{
ids.add(((CmdbObject) it.next()).getID());
}
ModelTopologyQueryAnalyzeRemoveObjects analyzeRemoveObjects = new
ModelTopologyQueryAnalyzeRemoveObjects(ids);
manager.executeOperation(analyzeRemoveObjects);
objectsToRemove1 = analyzeRemoveObjects.getRemovedCmdbObjects();
linksToRemove1   = analyzeRemoveObjects.getRemovedCmdbLinks();
idToClassNameMap1   = analyzeRemoveObjects.getObjectIDToClassNameMap();
}
// Link analysis may likewise report objects to remove along with the links.
if (getInputLinks().size() > 0)
{
ModelTopologyQueryAnalyzeRemoveLinks analyzeRemoveLinks = new
ModelTopologyQueryAnalyzeRemoveLinks(getInputLinks());
manager.executeOperation(analyzeRemoveLinks);
linksToRemove2   = analyzeRemoveLinks.getLinksForRemove();
objectsToRemove2 = analyzeRemoveLinks.getObjectsForRemove();
idToClassNameMap2   = analyzeRemoveLinks.getIdToClassMap();
}
// Null or empty halves are handled inside the merge, so either analysis may have been skipped.
mergeRemovedCollections(objectsToRemove1, linksToRemove1, idToClassNameMap1,
objectsToRemove2, linksToRemove2, idToClassNameMap2);
}
protected abstract void fillInitialInput(SubsystemManager manager);
public void updatePersistency(CmdbDalDataModelDAO dataModelDAO)
{
// Both removals are queued in one transaction and applied together by execute, which runs even
// when nothing was queued.
CmdbDalDataModelTransaction transaction = dataModelDAO.startTransaction();
if (hasLinksToRemove())
{
transaction.removeLinks(getLinksToRemove());
}
if (hasObjectsToRemove())
{
transaction.removeObjects(getObjectsToRemove());
}
transaction.execute();
}
public void updateTopology(SubsystemManager subsystemManager)
{
if (hasLinksToRemove())
{
subsystemManager.executeOperation(new ModelUpdateTopologyRemoveLinks(getLinksToRemove()));
}
if (hasObjectsToRemove())
{
subsystemManager.executeOperation(new ModelTopologyUpdateRemoveObjects(getObjectsToRemove()));
}
}
public void updateCache(SubsystemManager subsystemManager)
{
if (hasLinksToRemove())
{
subsystemManager.executeOperation(new ModelCacheUpdateRemoveLinks(getLinksToRemove()));
}
if (hasObjectsToRemove())
{
subsystemManager.executeOperation(new ModelCacheUpdateRemoveObjects(getObjectsToRemove()));
}
}
public void updateAgingTimes(CmdbDalDataModelDAO dataModelDAO, SettingsReader settings, CmdbClassModel classModel)
{
}
public CmdbChange toCmdbChange()
{
throw new UnsupportedOperationException("mothod toCmdbChange isn't implemented for " +
this.getClass().getName());
}
public CmdbChanges toCmdbChanges()
{
CmdbChanges cmdbChanges = CmdbChangeFactory.createCmdbChanges(getChanger());
if (hasObjectsToRemove())
{
cmdbChanges.add(ModelChangesFactory.createRemoveObjectsChange(getObjectsToRemove()));
}
if (hasLinksToRemove())
{
cmdbChanges.add(ModelChangesFactory.createRemoveLinksChange(getLinksToRemove(),getIdToClassMap()));
}
if (cmdbChanges.size() == 0)
{//occurs when we remove only not existing object
return null;
}
return cmdbChanges;
}
public void addModelUpdateInfo(CmdbModifiableModelUpdateBulkInfo modelUpdateBulkInfo)
{
// Removed counts are tallied only inside the matching input branch, so removed objects go
// uncounted when there were no input objects, even if link analysis produced some; the same holds
// for links. Each element adds 1 to its type's count, so three input objects of one type raise
// that type's input count by 3.
if (hasInputObjects())
{
ReadOnlyIterator inputObjectsIt = getInputObjects().getObjectsIterator();
while (inputObjectsIt.hasNext())
{
modelUpdateBulkInfo.increaseInputObjectsCount(((CmdbObject)inputObjectsIt.next()).getType(), 1);
}
if (hasObjectsToRemove())
{
ReadOnlyIterator objIt = getObjectsToRemove().getObjectsIterator();
while (objIt.hasNext())
{
modelUpdateBulkInfo.increaseRemovedObjectsCount(((CmdbObject)objIt.next()).getType(), 1);
}
}
}
if (hasInputLinks())
{
ReadOnlyIterator inputLinksIt = getInputLinks().getLinksIterator();
while (inputLinksIt.hasNext())
{
modelUpdateBulkInfo.increaseInputLinksCount(((CmdbLink)inputLinksIt.next()).getType(), 1);
}
if (hasLinksToRemove())
{
ReadOnlyIterator linksIt = getLinksToRemove().getLinksIterator();

while (linksIt.hasNext())
{
modelUpdateBulkInfo.increaseRemovedLinksCount(((CmdbLink)linksIt.next()).getType(), 1);
}
}
}
}
public String getDetailedAuditMessage()
{
// Appends the string form of the removed collections to the base audit message.
StringBuffer sb = new StringBuffer(super.getDetailedAuditMessage());
if (hasObjectsToRemove())
{
sb.append("\nThe CMDB objects that were removed: ").append(getObjectsToRemove());
}
if (hasLinksToRemove())
{
sb.append("\nThe CMDB links that were removed: ").append(getLinksToRemove());
}
return sb.toString();
}
/**
 * Combines the two analysis results. For links, a non-empty first set is kept, and the second
 * set's links with new IDs are added into it in place: {L1,L2} and {L2,L3} give {L1,L2,L3} in the
 * first object. Otherwise the second set is used as is, even if null or empty.
 */
protected void mergeRemovedCollections(CmdbObjects objectsToRemove1, CmdbLinks linksToRemove1, Map idToClassNameMap1,
CmdbObjects objectsToRemove2, CmdbLinks linksToRemove2, Map idToClassNameMap2)
{
CmdbLinks    linksToRemove   = null;
CmdbObjects  objectsToRemove = null;
if ((linksToRemove1 != null) && (linksToRemove1.size() > 0))
{
linksToRemove = linksToRemove1;
if ((linksToRemove2 != null) && (linksToRemove2.size() > 0))
{
ReadOnlyIterator it = linksToRemove2.getLinksIterator();
while (it.hasNext())
{
CmdbLink curLink = (CmdbLink)it.next();
if (!linksToRemove.contains(curLink.getID()))
{
linksToRemove.add(curLink);
}
}
}
}
else
{
linksToRemove = linksToRemove2;
}
// The setters reject null, so a set is stored only when one was found; otherwise the field keeps
// its previous value.
if (linksToRemove != null)
{
setLinksToRemove(linksToRemove);
}
if ((objectsToRemove1 != null) && (objectsToRemove1.size() > 0))
{
// Objects are merged into a fresh hash-map collection only when both sides have entries, and the
// first side's object is kept when both hold the same ID. With only one non-empty side, that side
// is used directly.
if ((objectsToRemove2 != null) && (objectsToRemove2.size() > 0))
{
objectsToRemove  = CmdbObjectFactory.createHashMapObjects();
ReadOnlyIterator it = objectsToRemove1.getObjectsIterator();
while(it.hasNext())
{
objectsToRemove.add((CmdbObject)it.next());
}
it = objectsToRemove2.getObjectsIterator();
while (it.hasNext())
{
CmdbObject curObject = (CmdbObject)it.next();
if (!objectsToRemove.contains(curObject.getID()))
{
objectsToRemove.add(curObject);
}
}
}
else
{
objectsToRemove = objectsToRemove1;
}
}
else
{
objectsToRemove = objectsToRemove2;
}
if (objectsToRemove != null)
{
setObjectsToRemove(objectsToRemove);
}
// The first map absorbs the second through putAll, so on a shared ID the second map's class name
// wins. An empty or null first map is replaced by the second, which may itself be null.
if ((idToClassNameMap1 != null) && (idToClassNameMap1.size() > 0))
{
if ((idToClassNameMap2 != null) && (idToClassNameMap2.size() > 0))
{
idToClassNameMap1.putAll(idToClassNameMap2);
}
setIdToClassMap(idToClassNameMap1);
}
else
{
setIdToClassMap(idToClassNameMap2);
}
}
/**
 * hasObjects and hasCmdbLinks are inherited and decide emptiness for fields that may never have
 * been set.
 */
private boolean hasObjectsToRemove()
{
return hasObjects(getObjectsToRemove());
}
private boolean hasLinksToRemove()
{
return hasCmdbLinks(getLinksToRemove());
}
public CmdbLinks getLinksToRemove()
{
return _linksToRemove;
}
protected void setLinksToRemove(CmdbLinks linksToRemove)
{
if (linksToRemove == null)
{
throw new IllegalArgumentException("links to remove is null");
}
_linksToRemove = linksToRemove;
}
public CmdbObjects getObjectsToRemove()
{
return _objectsToRemove;
}
protected void setObjectsToRemove(CmdbObjects objectsToRemove)
{
if (objectsToRemove == null)
{
throw new IllegalArgumentException("objects to remove is null");
}
_objectsToRemove = objectsToRemove;
}
private Map getIdToClassMap()
{
return _idToClassMap;
}
protected void setIdToClassMap(Map idToClassMap)
{
_idToClassMap = idToClassMap;
}
}
