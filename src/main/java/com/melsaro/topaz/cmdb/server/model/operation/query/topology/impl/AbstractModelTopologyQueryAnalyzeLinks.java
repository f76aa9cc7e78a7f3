/*
 * Base for link-analysis topology queries. It provides one helper that decides whether a given
 * link already exists between two model objects by scanning the neighbor links of the end with
 * fewer neighbors.
 */
package com.melsaro.topaz.cmdb.server.model.operation.query.topology.impl;

import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSourceTraverser;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;

public abstract class AbstractModelTopologyQueryAnalyzeLinks extends AbstractModelTopologyQuery
{
    protected static boolean containsLink(ModelDataSourceTraverser traverser, ModelObject end1, ModelObject end2, CmdbLink link)
    {
        // Scanning the smaller side bounds the loop: with 3 neighbors on end1 and 10 on end2 it
        // makes 3 comparisons, and a tie picks end2.
        ModelObject objectToCheck = traverser.getNeighborsAmount(end1) < traverser.getNeighborsAmount(end2)?end1:end2;

        int neighborsAmount = traverser.getNeighborsAmount(objectToCheck);

        for (int i=0; i<neighborsAmount; ++i)
        {
            ModelLink modelLink = traverser.getNeighborAt(objectToCheck, i);

            if (modelLink.equals(link))
            {
                return true;
            }
        }

        return false;
    }
}
