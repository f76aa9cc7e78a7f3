package com.melsaro.topaz.cmdb.server.model.operation.query.topology.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSourceTraverser;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.link.impl.EmptyModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.link.impl.ModelLinkFactory;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.manager.ModelTopologyManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.io.Serializable;

/**
 * This query will return a {@link com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks} objects that are<br>
 * respecting the links given ({@link com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks}) in CmdbLink.
 */
public class ModelTopologyQueryGetModelLinksByCmdbLinks extends AbstractModelTopologyQuery
{
	private CmdbLinks _cmdbLinks;
	private ModelLinks _resultModelLinks;
	private static Log _logger = LogFactory.getEasyLog(ModelTopologyQueryGetModelLinksByCmdbLinks.class);

	/**
	 * The result key to retrieve the ModelLinks from the model query reponse
	 */
	public static String RESULT_LINKS_KEY = "RESULT_LINKS_KEY";
	
	/**
	 * Creates the query, it is legal to send an empty {@link com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks} object,
	 * which will return an empty ModelLinks as response. 
	 * @param links the CmdbLinks to query for ModelLinks corresponding to - can't be null!
	 */
	public ModelTopologyQueryGetModelLinksByCmdbLinks(CmdbLinks links)	{
		// Null input throws here. Empty input is allowed.
		setCmdbLinks(links);
	}
	
	/**
	 * Returns the CmdbLinks given to this query.
	 */
	private CmdbLinks getCmdbLinks() {
		return _cmdbLinks;
	}
	
	/**
	 * Sets the CmbdLinks for the query
	 */
	private void setCmdbLinks(CmdbLinks links)	{
		if (links == null)
			throw new IllegalArgumentException("Received null argument");
		
		_cmdbLinks = links;
	}
	
	/**
	 * Returns the query result - a ModelLinks which is a part of the topology and represents the CmdbLinks given.
	 */
	public ModelLinks getResultModelLinks()	{
		return _resultModelLinks;
	}
	
	/**
	 * Sets the query result
	 */
	private void setResultModelLinks(ModelLinks links) {
		// Null is rejected, so updateQueryWithResponse throws when the response lacks
		// RESULT_LINKS_KEY.
		if (links == null)
			throw new IllegalArgumentException("Received null argument");
		_resultModelLinks = links;
	}

	/**
	 * Returns the operation name.
	 */
	public String getOperationName() {
		return "Get Model Links By Ends IDs";
	}

	/**
	 * Takes the result ModelLinks from the given response.
	 */
        public void updateQueryWithResponse(CmdbResponse pResponse) {
		setResultModelLinks((ModelLinks)pResponse.getResult(RESULT_LINKS_KEY));
	}

	/**
	 * Adds the resulting ModelLinks to the response with key RESULT_LINKS_KEY.
	 */
        public void queryModelTopology(ModelTopologyManager modelTopologyManager, CmdbResponse response) {
		// An empty CmdbLinks gives the shared empty ModelLinks.
		if (getCmdbLinks().isEmpty()) {
			setResultModelLinks(EmptyModelLinks.getInstance());
		}
		else
		{
	        // Non-empty input gets a fresh collection, so the shared empty instance is never added
	        // to.
	        setResultModelLinks(ModelLinkFactory.createLinks());
			ModelDataSourceTraverser model = modelTopologyManager.getModelDataSource().getDataSourceTraverser();
			
	        // Going over the links given and searching for the corresponding ModelLinks

			ReadOnlyIterator cmdbLinkIter = getCmdbLinks().getLinksIterator();
			// Each input link that is found adds one entry, in input order; links not found are
			// skipped.
			while (cmdbLinkIter.hasNext())
			{
				CmdbLink cmdbLink = (CmdbLink) cmdbLinkIter.next();
				// The scan starts from the end with fewer incident links, and on a tie end2 is
				// used. For example, end1 with 3 links and end2 with 40 means at most 3 checks.
				ModelObject end1 = model.getObject(cmdbLink.getEnd1());
				ModelObject end2 = model.getObject(cmdbLink.getEnd2());
				
				// We need to take the end with the least number of links in order to find neighbor, we could search
				// in both ends but we want to take less time
				ModelObject modelObject = (model.getNeighborsAmount(end1) < model.getNeighborsAmount(end2)) ? end1 : end2;
				
				// Traverse the incident links of the chosen end to pin-point the ModelLink
				ModelLink foundLink = getObjectNeighbor(model, modelObject, cmdbLink.getID());
				if (foundLink != null)
					getResultModelLinks().add(foundLink);
			}	
		}
		
		// Reached in both branches, so the response always carries RESULT_LINKS_KEY.
		response.addResult(RESULT_LINKS_KEY, (Serializable) getResultModelLinks());
	}
        
        /**
         * Traverse links of the object to find the link with the specified id.
         * @param modelTraverser - model traverser.
         * @param modelObject - model object.
         * @param linkId - link id.
         * @return the link with the given id, or null if not found.
         */
        private ModelLink getObjectNeighbor(ModelDataSourceTraverser modelTraverser, ModelObject modelObject, CmdbLinkID linkId) {
            // The loop stops at the first matching ID. With zero incident links it never runs,
            // link stays null, and found stays false.
            boolean found = false;
            ModelLink link = null;
            // Going over the object's incident links until the one with the given id is matched
            for (int j = 0 ; j < modelTraverser.getNeighborsAmount(modelObject) && !found ; j++) {
                link = modelTraverser.getNeighborAt(modelObject, j);
                found = link.getID().equals(linkId);
            }
            // The message is built only when debug logging is on. A null end object gets its own
            // message, since its ID cannot be read.
            if (!found && _logger.isDebugEnabled()) {
                if(modelObject != null)
                	_logger.debug("Did not find the required link ID " + linkId + " as neigbor for the model object: " +
                		modelObject.getID() + ", the object has " + modelTraverser.getNeighborsAmount(modelObject) + " incident links");
                else
                	_logger.debug("For the link ID: "+linkId + " received end object null");
                	
            }
            return found ? link : null;
        }
}
