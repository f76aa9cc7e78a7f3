/*
 * Checks a batch of links for removal and leaves the topology unchanged. For each given link it
 * looks up both ends through the data source traverser. When both ends exist, one
 * ModelTopologyRemovedElements finds the matching topology link and cascades its removal;
 * otherwise the link counts as not existing. The collector's removed links, removed objects and
 * ID-to-type map, together with the links not found, are then stored in fields and put into the
 * response. updateQueryWithResponse restores the fields from those four entries.
 */
package com.melsaro.topaz.cmdb.server.model.operation.query.topology.impl;

import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSourceTraverser;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.manager.ModelTopologyManager;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.io.Serializable;
import java.util.Map;

/**
 * Analyzes the removal of links: the links found in the topology, the objects removed with them
 * (end2 of a link whose class has the RECURSIVE_DELETE qualifier, with what that object takes
 * along), and the links not found.
 */
public class ModelTopologyQueryAnalyzeRemoveLinks extends AbstractModelTopologyQuery
{
    /**
     * These keys are public, so code outside this class can read each entry from a response
     * directly; updateQueryWithResponse uses the same four.
     */
    public static final String LINKS_FOR_REMOVE_KEY = "LINKS_FOR_REMOVE_KEY";
    public static final String OBJECTS_FOR_REMOVE_KEY = "OBJECTS_FOR_REMOVE_KEY";
    public static final String NOT_EXISTING_LINKS_KEY = "NOT_EXISTING_LINKS_KEY";
    public static final String ID_TO_CLASS_KEY = "ID_TO_CLASS_KEY";

    private CmdbLinks _givenLinks;
    private CmdbLinks _linksForRemove;
    private CmdbObjects _objectsForRemove;
    private CmdbLinks _notExistingLinks;
    private Map _idToClassMap;

    public ModelTopologyQueryAnalyzeRemoveLinks(CmdbLinks givenLinks)
    {
        setGivenLinks(givenLinks);
    }

    public String getOperationName()
    {
        return "Model Topology Query: Analyze Remove Links";
    }

    public void queryModelTopology(ModelTopologyManager modelTopologyManager, CmdbResponse response)
    {
        ModelDataSourceTraverser traverser = modelTopologyManager.getModelDataSource().getDataSourceTraverser();
        // The cap comes from the local settings. When the setting is unset it falls back to the
        // remove-objects query's default, so both analyses share one limit.
        int maxRemovedCIs = modelTopologyManager.getLocalSettings().getInt(CmdbConstants.Model.MAX_REMOVED_CIS, ModelTopologyQueryAnalyzeRemoveObjects.DEFAULT_MAX_REMOVED_CIS);
        // One collector serves the whole batch. Example: given L1, whose class has
        // RECURSIVE_DELETE and whose end2 is B, and L2, which is attached to B, L1's cascade
        // already reaches L2. findModelLink still finds L2 when its turn comes, so L2 is not
        // reported as not existing.
        ModelTopologyRemovedElements removedElements = new ModelTopologyRemovedElements(traverser, modelTopologyManager.getSynchronizedClassModel(), maxRemovedCIs);

        CmdbLinks notExistingLinks = CmdbLinkFactory.createLinks();
        ReadOnlyIterator linksIter = getGivenLinks().getLinksIterator();
        while (linksIter.hasNext())
        {
            CmdbLink link = (CmdbLink) linksIter.next();
            ModelObject end1 = traverser.getObject(link.getEnd1());
            ModelObject end2 = traverser.getObject(link.getEnd2());
            // If either end is missing the search is skipped, because findModelLink needs both
            // ends to compare their link counts.
            ModelLink modelLink = (end1 == null || end2 == null) ? null : removedElements.findModelLink(end1, end2, link);
            if (modelLink == null)
            {
                // Not-found links are collected as given, not as topology links.
                notExistingLinks.add(link);
            }
            else
            {
                removedElements.removeLink(modelLink);
            }
        }

        setLinksForRemove(removedElements.getRemovedLinks());
        setObjectsForRemove(removedElements.getRemovedObjects());
        setNotExistingLinks(notExistingLinks);
        setIdToClassMap(removedElements.getIdToClassMap());

        // Each cast throws ClassCastException if the collection or map behind it is not
        // Serializable.
        response.addResult(LINKS_FOR_REMOVE_KEY, (Serializable) getLinksForRemove());
        response.addResult(OBJECTS_FOR_REMOVE_KEY, (Serializable) getObjectsForRemove());
        response.addResult(NOT_EXISTING_LINKS_KEY, (Serializable) getNotExistingLinks());
        response.addResult(ID_TO_CLASS_KEY, (Serializable) getIdToClassMap());
    }

    public void updateQueryWithResponse(CmdbResponse response)
    {
        setLinksForRemove((CmdbLinks) response.getResult(LINKS_FOR_REMOVE_KEY));
        setObjectsForRemove((CmdbObjects) response.getResult(OBJECTS_FOR_REMOVE_KEY));
        setNotExistingLinks((CmdbLinks) response.getResult(NOT_EXISTING_LINKS_KEY));
        setIdToClassMap((Map) response.getResult(ID_TO_CLASS_KEY));
    }

    private CmdbLinks getGivenLinks()
    {
        return _givenLinks;
    }

    private void setGivenLinks(CmdbLinks givenLinks)
    {
        // Checked here so queryModelTopology can iterate without a null test. An empty set yields
        // four empty results.
        if (givenLinks == null)
        {
            throw new IllegalArgumentException("givenLinks was null.");
        }
        _givenLinks = givenLinks;
    }

    public CmdbLinks getLinksForRemove()
    {
        return _linksForRemove;
    }

    private void setLinksForRemove(CmdbLinks linksForRemove)
    {
        _linksForRemove = linksForRemove;
    }

    public CmdbObjects getObjectsForRemove()
    {
        return _objectsForRemove;
    }

    private void setObjectsForRemove(CmdbObjects objectsForRemove)
    {
        _objectsForRemove = objectsForRemove;
    }

    public CmdbLinks getNotExistingLinks()
    {
        return _notExistingLinks;
    }

    private void setNotExistingLinks(CmdbLinks notExistingLinks)
    {
        _notExistingLinks = notExistingLinks;
    }

    /**
     * Maps the IDs of both ends of every removed link, and of every removed object, to their types.
     */
    public Map getIdToClassMap()
    {
        return _idToClassMap;
    }

    private void setIdToClassMap(Map idToClassMap)
    {
        _idToClassMap = idToClassMap;
    }
}
