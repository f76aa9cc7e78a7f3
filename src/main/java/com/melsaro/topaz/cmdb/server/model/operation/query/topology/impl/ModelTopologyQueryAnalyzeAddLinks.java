/*
 * Sorts a batch of candidate links into three groups against the current model graph. A link is
 * invalid when an end object is missing, existing when an equal link is already among an end's
 * neighbors, and not existing otherwise. Along the way it collects the IDs of missing ends and
 * maps the IDs of found ends to their types. queryModelTopology puts all five results into fields
 * and into the response under the public keys, and updateQueryWithResponse copies them back from a
 * response.
 */
package com.melsaro.topaz.cmdb.server.model.operation.query.topology.impl;

import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSourceTraverser;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.manager.ModelTopologyManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.model.object.id.impl.CmdbObjectIdsFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * class for analyzing the addition of links.
 */
public class ModelTopologyQueryAnalyzeAddLinks extends AbstractModelTopologyQueryAnalyzeLinks
{
    //result of analyzing should have the following member links
    public static final String EXISTING_LINKS_KEY = "EXISTING_LINKS_KEY";
    /**
     * These three keys name separate buckets, and each analyzed link is added to exactly one of
     * them.
     */
    public static final String NOT_EXISTING_LINKS_KEY = "NOT_EXISTING_LINKS_KEY";
    public static final String INVALID_LINKS_KEY = "INVALID_LINKS_KEY";

    //IDs of link ends missing from the model, and the types of the ends that were found
    public static final String NOT_EXISTING_ENDS_KEY = "NOT_EXISTING_ENDS_KEY";
    /**
     * Maps an end object ID to that object's type. It is filled from invalid links that have one
     * end found and from not-existing links, but never from links that already exist.
     */
    public static final String END_ID_TO_TYPE_KEY = "END_ID_TO_TYPE_KEY";

    /**
     * The input links are not checked for null, so a null value fails when queryModelTopology asks
     * it for an iterator.
     */
    private CmdbLinks _analyzedLinks;
    private CmdbLinks _existingLinks;
    private CmdbLinks _notExistingLinks;
    private CmdbObjectIds _notExistingEndsIds;
    private CmdbLinks _invalidLinks;

    /**
     * Raw map from end object ID to type, built as a HashMap.
     */
    private Map _endIDsToType;

    public ModelTopologyQueryAnalyzeAddLinks(CmdbLinks analyzedLinks)
    {
        setAnalyzedLinks(analyzedLinks);
    }

    public String getOperationName()
    {
        return "Model Topology Query: Analyze add Links";
    }

    public void queryModelTopology(ModelTopologyManager modelTopologyManager, CmdbResponse response)
    {
        //get the traverser from the data source to check for existing links
        ModelDataSourceTraverser traverser = modelTopologyManager.getModelDataSource().getDataSourceTraverser();

        //setup the result data structure
        CmdbObjectIds notExistingEndsIds = CmdbObjectIdsFactory.create();
        CmdbLinks existingLinks = CmdbLinkFactory.createLinks();
        CmdbLinks notExistingLinks = CmdbLinkFactory.createLinks();
        CmdbLinks invalidLinks = CmdbLinkFactory.createLinks();
        // Fresh result containers are created on each run, so running the query again replaces all
        // five results rather than adding to earlier ones.
        Map endIDToType =  new HashMap();

        //scan each link and add it to its appropriate result bucket
        ReadOnlyIterator iterator = getAnalyzedLinks().getLinksIterator();
        while (iterator.hasNext())
        {
            CmdbLink link = (CmdbLink)iterator.next();

            // A null from getObject is treated as a missing end; both ends are looked up before
            // deciding so that both can be reported.
            ModelObject end1 = traverser.getObject(link.getEnd1());
            ModelObject end2 = traverser.getObject(link.getEnd2());

            // A link with any missing end is invalid and is never checked for existence. For
            // example, if end1 is missing and end2 is found, end1's ID goes to the missing list
            // and end2's ID and type go to the map.
            if (end1 == null || end2 == null)
            {
                invalidLinks.add(link);
                if (end1 == null)
                {
                    notExistingEndsIds.add(link.getEnd1());
                }
                else
                {
                    // Only the first type recorded for an ID is kept.
                    if (!endIDToType.containsKey(end1.toCmdbObjectID()))
                    {
                        endIDToType.put(end1.toCmdbObjectID(), end1.getType());
                    }
                }
                if (end2 == null)
                {
                    notExistingEndsIds.add(link.getEnd2());
                }
                else
                {
                    if (!endIDToType.containsKey(end2.toCmdbObjectID()))
                    {
                        endIDToType.put(end2.toCmdbObjectID(), end2.getType());
                    }
                }
                continue;
            }

            // Reached only when both ends exist, which containsLink needs because it compares the
            // neighbor counts of both objects.
            if (containsLink(traverser, end1, end2, link))
            {
                existingLinks.add(link);
                continue;
            }

            //adding not existing links and also adding its ends' IDs
            //and types to the end id 2 type map
            if (!endIDToType.containsKey(end1.toCmdbObjectID()))
            {
                endIDToType.put(end1.toCmdbObjectID(), end1.getType());                
            }
            if (!endIDToType.containsKey(end2.toCmdbObjectID()))
            {
                endIDToType.put(end2.toCmdbObjectID(), end2.getType());
            }

            // Links that reach this point have both ends in the model but no equal link among the
            // scanned neighbors.
            notExistingLinks.add(link);
        }

        // The fields are set before the response is filled, so the getters return the same objects
        // that go into the response.
        setEndIDsToType(endIDToType);
        setInvalidLinks(invalidLinks);
        setExistingLinks(existingLinks);
        setNotExistingLinks(notExistingLinks);
        setNotExistingEndsIds(notExistingEndsIds);

        // Each Serializable cast throws ClassCastException if the container implementation is not
        // serializable.
        response.addResult(INVALID_LINKS_KEY, (Serializable)getInvalidLinks());
        response.addResult(EXISTING_LINKS_KEY, (Serializable)getExistingLinks());
        response.addResult(NOT_EXISTING_LINKS_KEY, (Serializable)getNotExistingLinks());
        response.addResult(NOT_EXISTING_ENDS_KEY, (Serializable)getNotExistingEndsIds());
        response.addResult(END_ID_TO_TYPE_KEY, (Serializable)getEndIDsToType());
    }

    /**
     * Restores all five results from a response filled by queryModelTopology and leaves the
     * analyzed input links unchanged.
     */
    public void updateQueryWithResponse(CmdbResponse response)
    {
        setExistingLinks((CmdbLinks)response.getResult(EXISTING_LINKS_KEY));
        setNotExistingLinks((CmdbLinks)response.getResult(NOT_EXISTING_LINKS_KEY));
        setInvalidLinks((CmdbLinks)response.getResult(INVALID_LINKS_KEY));
        setNotExistingEndsIds((CmdbObjectIds)response.getResult(NOT_EXISTING_ENDS_KEY));
        setEndIDsToType((Map)response.getResult(END_ID_TO_TYPE_KEY));
    }

    protected CmdbLinks getAnalyzedLinks()
    {
        return _analyzedLinks;
    }

    private void setAnalyzedLinks(CmdbLinks analyzedLinks)
    {
        _analyzedLinks = analyzedLinks;
    }

    public CmdbLinks getExistingLinks()
    {
        return _existingLinks;
    }

    private void setExistingLinks(CmdbLinks existingLinks)
    {
        _existingLinks = existingLinks;
    }

    public CmdbLinks getNotExistingLinks()
    {
        return _notExistingLinks;
    }

    private void setNotExistingLinks(CmdbLinks notExistingLinks)
    {
        _notExistingLinks = notExistingLinks;
    }

    public CmdbLinks getInvalidLinks()
    {
        return _invalidLinks;
    }

    private void setInvalidLinks(CmdbLinks invalidLinks)
    {
        _invalidLinks = invalidLinks;
    }

    public CmdbObjectIds getNotExistingEndsIds()
    {
        return _notExistingEndsIds;
    }

    private void setNotExistingEndsIds(CmdbObjectIds notExistingEndsIds)
    {
        _notExistingEndsIds = notExistingEndsIds;
    }

    public Map getEndIDsToType()
    {
        return _endIDsToType;
    }

    private void setEndIDsToType(Map endIDsToType)
    {
        _endIDsToType = endIDsToType;
    }
}
