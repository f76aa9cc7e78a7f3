/*
 * Converts a TQL result map of CMDB objects and links into a result of server-side model-graph
 * objects and links. queryModelTopology walks the map's object entries first and then its link
 * entries. It resolves every element by ID through the model data-source traverser. Each converted
 * set is filed either under its original element number or under the fixed V0 object and link node
 * numbers. The finished map is stored and added to the response under a fixed key.
 * updateQueryWithResponse reads it back on the requesting side, so getModelMap returns it there.
 */
package com.melsaro.topaz.cmdb.server.model.operation.query.topology.impl;

import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSourceTraverser;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.link.impl.ModelLinkFactory;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.model.graph.object.impl.ModelObjectFactory;
import com.melsaro.topaz.cmdb.server.model.manager.ModelTopologyManager;
import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;
import com.melsaro.topaz.cmdb.server.tql.result.impl.TqlResultServerFactory;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultMap;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.ResultEntry;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public class ModelTopologyQueryToModelElements extends AbstractModelTopologyQuery
{
    /**
     * Shared by queryModelTopology, which writes the result, and updateQueryWithResponse, which
     * reads it.
     */
    private static final String RESULT_MAP_KEY = "RESULT_MAP_KEY";

    private TqlResultMap _cmdbMap;
    private TqlResult _modelMap;
    /**
     * The one-argument constructor sets this to false, which merges all entries under the two
     * fixed node numbers.
     */
    private boolean _keepOriginalClassification;

    public ModelTopologyQueryToModelElements(TqlResultMap cmdbMap)
    {
        super();

        setCmdbMap(cmdbMap);
        setKeepOriginalClassification(false);
    }

    public ModelTopologyQueryToModelElements(TqlResultMap cmdbMap, boolean keepOriginalClassification)
    {
        super();

        setCmdbMap(cmdbMap);
        setKeepOriginalClassification(keepOriginalClassification);
    }

    /**
     * Returns whether to keep the original classification or not.
     * @return Whether to keep the original classification or not.
     */
    private boolean isKeepOriginalClassification()
    {
        return _keepOriginalClassification;
    }

    /**
     * Sets whether to keep the original classification or not.
     * @param keepOriginalClassification Whether to keep the original classification or not.
     */
    private void setKeepOriginalClassification(boolean keepOriginalClassification)
    {
        _keepOriginalClassification = keepOriginalClassification;
    }

    public String getOperationName()
    {
        return "Model Topology Query: To Model Elements";
    }

    public void queryModelTopology(ModelTopologyManager modelTopologyManager, CmdbResponse response)
    {
        TqlModifiableResult modelMap = TqlResultServerFactory.createModifiableResult();

        ReadOnlyIterator iter = getCmdbMap().getObjectResultEntryIterator();
        while (iter.hasNext())
        {
            ResultEntry entry = (ResultEntry)iter.next();
            CmdbObjects cmdbObjects = getCmdbMap().getObjects(entry.getElementNumber());
            ModelObjects modelObjects = toModelObjects(cmdbObjects, modelTopologyManager.getModelDataSource().getDataSourceTraverser());
            // For example, object entries numbered 3 and 5 stay under 3 and 5 when this flag is
            // true. When it is false, both are added under OBJECT_NODE_NUMBER, and the node each
            // object came from is no longer recorded.
            if (isKeepOriginalClassification())
            {
                modelMap.addObjects(entry.getElementNumber(), modelObjects);
            } else {
                modelMap.addObjects(CmdbConstants.Tql.V0.OBJECT_NODE_NUMBER, modelObjects);
            }
        }
        // Links are converted after objects, using the same traverser and the same choice of
        // target node number.
        iter = getCmdbMap().getLinkResultEntryIterator();
        while (iter.hasNext())
        {
            ResultEntry entry = (ResultEntry)iter.next();
            CmdbLinks cmdbLinks = getCmdbMap().getLinks(entry.getElementNumber());
            ModelLinks modelLinks = toModelLinks(cmdbLinks, modelTopologyManager.getModelDataSource().getDataSourceTraverser());
            if (isKeepOriginalClassification())
            {
                modelMap.addLinks(entry.getElementNumber(), modelLinks);
            } else {
                modelMap.addLinks(CmdbConstants.Tql.V0.LINK_NODE_NUMBER, modelLinks);
            }
        }

        setModelMap(modelMap);

        response.addResult(RESULT_MAP_KEY, getModelMap());
    }

    public void updateQueryWithResponse(CmdbResponse response)
    {
        setModelMap((TqlResult)response.getResult(RESULT_MAP_KEY));
    }

    /**
     * Produces one model object per CMDB object, in iterator order, by looking each up by ID.
     * Whatever the traverser returns is added without checks.
     */
    private ModelObjects toModelObjects(CmdbObjects cmdbObjects, ModelDataSourceTraverser dataSource)
    {
        ModelObjects modelObjects = ModelObjectFactory.create();

        ReadOnlyIterator iter = cmdbObjects.getObjectsIterator();
        while (iter.hasNext())
        {
            CmdbObject cmdbObject = (CmdbObject)iter.next();
            ModelObject modelObject = dataSource.toModelObject(cmdbObject.getID());
            modelObjects.add(modelObject);
        }

        return modelObjects;
    }

    /**
     * For each CMDB link, both end objects are resolved first. The neighbor links of one end are
     * then scanned for a model link equal to the CMDB link. A link with no equal neighbor is left
     * out, so the result can hold fewer links than the input.
     */
    private ModelLinks toModelLinks(CmdbLinks links, ModelDataSourceTraverser dataSource)
    {
        ModelLinks result = ModelLinkFactory.createLinks();

        ReadOnlyIterator itr = links.getLinksIterator();
        while(itr.hasNext())
        {
            CmdbLink link = (CmdbLink) itr.next();
            ModelObject end1Object = dataSource.toModelObject(link.getEnd1());
            ModelObject end2Object = dataSource.toModelObject(link.getEnd2());
            // scan the neighbors of the end with fewer links
            ModelObject modelObject;
            // Scanning the end with fewer neighbors bounds the work. For example, ends with 2 and
            // 40 neighbors give at most 2 comparisons. On a tie, the second end is scanned.
            if (dataSource.getNeighborsAmount(end1Object) < dataSource.getNeighborsAmount(end2Object))
            {
                modelObject = end1Object;
            } else {
                modelObject = end2Object;
            }
            for (int k = 0 ; k < dataSource.getNeighborsAmount(modelObject) ; ++k)
            {
                ModelLink link1 = dataSource.getNeighborAt(modelObject, k);
                // The match depends on the ModelLink's equals accepting a CmdbLink. The loop stops
                // at the first match, so at most one model link is added per CMDB link.
                if (link1.equals(link))
                {
                    result.add(link1);
                    break;
                }
            }
        }

        return result;
    }

    private TqlResultMap getCmdbMap()
    {
        return _cmdbMap;
    }

    /**
     * Rejecting null here means queryModelTopology can use the map without checking it.
     */
    private void setCmdbMap(TqlResultMap cmdbMap)
    {
        if (cmdbMap == null)
            throw new IllegalArgumentException("Cmdb map was null.");

        _cmdbMap = cmdbMap;
    }

    public TqlResult getModelMap()
    {
        return _modelMap;
    }

    private void setModelMap(TqlResult modelMap)
    {
        if (modelMap == null)
            throw new IllegalArgumentException("Model map was null.");

        _modelMap = modelMap;
    }


}
