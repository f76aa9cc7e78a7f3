/*
 * Checks a batch of object IDs for removal and leaves the topology unchanged. Each ID is looked up
 * through the data source traverser. Missing IDs are reported as not existing, and found objects
 * go to one shared ModelTopologyRemovedElements that cascades through their links. The collector's
 * removed objects, removed links and ID-to-type map, plus the missing IDs, are stored in fields
 * and in the response. updateQueryWithResponse restores the fields from those entries.
 */
package com.melsaro.topaz.cmdb.server.model.operation.query.topology.impl;

import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSourceTraverser;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.manager.ModelTopologyManager;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.model.object.id.impl.CmdbObjectIdsFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.io.Serializable;
import java.util.Map;

/**
 * Analyzes the removal of objects by ID: the objects found in the topology, the links removed with
 * them (and what those links take with them), and the IDs not found.
 */
public class ModelTopologyQueryAnalyzeRemoveObjects extends AbstractModelTopologyQuery
{
    /**
     * Used when the setting model.max.removed.cis is absent.
     */
    static final int DEFAULT_MAX_REMOVED_CIS = 100000;

    /**
     * ID_TO_CLASS_KEY has the same text as the key of that name in
     * ModelTopologyQueryAnalyzeRemoveLinks.
     */
    public static final String REMOVED_OBJECTS_KEY = "REMOVED_OBJECTS_KEY";
    public static final String REMOVED_LINKS_KEY = "REMOVED_LINKS_KEY";
    public static final String NOT_EXISTING_IDS_KEY = "NOT_EXISTING_IDS_KEY";
    public static final String ID_TO_CLASS_KEY = "ID_TO_CLASS_KEY";

    private CmdbObjectIds _ids;
    private CmdbObjects _removedCmdbObjects;
    private CmdbLinks _removedCmdbLinks;
    private CmdbObjectIds _notExistingIds;
    private Map _objectIDToClassNameMap;

    public ModelTopologyQueryAnalyzeRemoveObjects(CmdbObjectIds ids)
    {
        setIds(ids);
    }

    public String getOperationName()
    {
        return "Model Topology Query: Analyze Remove Objects";
    }

    public void queryModelTopology(ModelTopologyManager modelTopologyManager, CmdbResponse response)
    {
        ModelDataSourceTraverser traverser = modelTopologyManager.getModelDataSource().getDataSourceTraverser();
        // DEFAULT_MAX_REMOVED_CIS is package-private, and the remove-links analysis reads it too.
        int maxRemovedCIs = modelTopologyManager.getLocalSettings().getInt(CmdbConstants.Model.MAX_REMOVED_CIS, DEFAULT_MAX_REMOVED_CIS);
        // Example: removing A, which has a RECURSIVE_DELETE link L from A to B, collects A, then L
        // while A's links are visited, then B, then B's other links. A plain link from C to A adds
        // only the link, and C appears only in the ID-to-type map.
        ModelTopologyRemovedElements removedElements = new ModelTopologyRemovedElements(traverser, modelTopologyManager.getSynchronizedClassModel(), maxRemovedCIs);

        CmdbObjectIds notExistingIds = CmdbObjectIdsFactory.create();
        ReadOnlyIterator idsIter = getIds().getIdsIterator();
        while (idsIter.hasNext())
        {
            CmdbObjectID id = (CmdbObjectID) idsIter.next();
            ModelObject object = traverser.getObject(id);
            // A null lookup marks this ID as not existing, and the rest of the batch still runs.
            if (object == null)
            {
                notExistingIds.add(id);
            }
            else
            {
                // removeObject drains the collector's queue before it returns, so everything the
                // cascade reaches is collected before the next ID is read.
                removedElements.removeObject(object);
            }
        }

        setRemovedCmdbObjects(removedElements.getRemovedObjects());
        setRemovedCmdbLinks(removedElements.getRemovedLinks());
        setNotExistingIds(notExistingIds);
        setObjectIDToClassNameMap(removedElements.getIdToClassMap());

        // Each cast throws ClassCastException if the result behind it is not Serializable.
        response.addResult(REMOVED_OBJECTS_KEY, (Serializable) getRemovedCmdbObjects());
        response.addResult(REMOVED_LINKS_KEY, (Serializable) getRemovedCmdbLinks());
        response.addResult(NOT_EXISTING_IDS_KEY, (Serializable) getNotExistingIds());
        response.addResult(ID_TO_CLASS_KEY, (Serializable) getObjectIDToClassNameMap());
    }

    public void updateQueryWithResponse(CmdbResponse response)
    {
        setRemovedCmdbObjects((CmdbObjects) response.getResult(REMOVED_OBJECTS_KEY));
        setRemovedCmdbLinks((CmdbLinks) response.getResult(REMOVED_LINKS_KEY));
        setNotExistingIds((CmdbObjectIds) response.getResult(NOT_EXISTING_IDS_KEY));
        setObjectIDToClassNameMap((Map) response.getResult(ID_TO_CLASS_KEY));
    }

    private CmdbObjectIds getIds()
    {
        return _ids;
    }

    private void setIds(CmdbObjectIds ids)
    {
        // Rejected up front so the loop needs no null test. An empty ID set gives empty results,
        // not null ones.
        if (ids == null)
        {
            throw new IllegalArgumentException("ids was null.");
        }
        _ids = ids;
    }

    public CmdbObjects getRemovedCmdbObjects()
    {
        return _removedCmdbObjects;
    }

    private void setRemovedCmdbObjects(CmdbObjects removedCmdbObjects)
    {
        _removedCmdbObjects = removedCmdbObjects;
    }

    public CmdbLinks getRemovedCmdbLinks()
    {
        return _removedCmdbLinks;
    }

    private void setRemovedCmdbLinks(CmdbLinks removedCmdbLinks)
    {
        _removedCmdbLinks = removedCmdbLinks;
    }

    public CmdbObjectIds getNotExistingIds()
    {
        return _notExistingIds;
    }

    private void setNotExistingIds(CmdbObjectIds notExistingIds)
    {
        _notExistingIds = notExistingIds;
    }

    /**
     * Maps the ID of every removed object and of both ends of every removed link to its type.
     */
    public Map getObjectIDToClassNameMap()
    {
        return _objectIDToClassNameMap;
    }

    private void setObjectIDToClassNameMap(Map objectIDToClassNameMap)
    {
        _objectIDToClassNameMap = objectIDToClassNameMap;
    }
}
