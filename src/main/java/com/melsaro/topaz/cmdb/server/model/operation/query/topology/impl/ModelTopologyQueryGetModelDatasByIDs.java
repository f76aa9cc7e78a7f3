/*
 * Fetches model objects and model links for a mixed collection of IDs by sorting the IDs by kind
 * and running other topology operations through the manager. Object IDs go to
 * ModelTopologyQueryGetObjectsByIDs. Link IDs first go through a link condition query, which
 * yields CmdbLinks, and ModelTopologyQueryGetModelLinksByCmdbLinks then maps those to ModelLinks.
 * Results are kept only on the query's fields and are never added to the response.
 */
package com.melsaro.topaz.cmdb.server.model.operation.query.topology.impl;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.model.manager.ModelTopologyManager;
import com.melsaro.topaz.cmdb.server.model.operation.query.impl.ModelQueryGetLinksByConditionNoLinks;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.data.id.CmdbDataID;
import com.melsaro.topaz.cmdb.shared.model.id.CmdbIDsCollection;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkIds;
import com.melsaro.topaz.cmdb.shared.model.link.id.impl.CmdbLinkIdsFactory;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.model.object.id.impl.CmdbObjectIdsFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementClassCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.PatternConditionFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public class ModelTopologyQueryGetModelDatasByIDs extends AbstractModelTopologyQuery {
    private CmdbIDsCollection _inputIDs;
    private ModelObjects _resultObjects;
    private ModelLinks _resultLinks;

    public ModelTopologyQueryGetModelDatasByIDs(CmdbIDsCollection ids) {
        setInputIDs(ids);
    }

    public String getOperationName() {
        return "Model Topology Query: Get Model Data By IDs";
    }

    public void queryModelTopology(ModelTopologyManager modelTopologyManager, CmdbResponse response) {
        ReadOnlyIterator it = getInputIDs().getIdsIterator();
        CmdbLinkIds linkIDs = CmdbLinkIdsFactory.create();
        CmdbObjectIds objectIDs = CmdbObjectIdsFactory.create();

        while (it.hasNext()) {
            CmdbDataID curID = (CmdbDataID) it.next();
            // Any ID that is not an object ID is treated as a link ID, and the cast fails if it is
            // neither.
            if (curID.isObjectID())
                objectIDs.add((CmdbObjectID) curID);
            else
                linkIDs.add((CmdbLinkID) curID);
        }

        // With no object IDs, the result objects stay null rather than empty. The same holds for
        // links below.
        if (objectIDs.size() > 0) {
            ModelTopologyQueryGetObjectsByIDs getObjectByIDs = new ModelTopologyQueryGetObjectsByIDs(objectIDs);
            modelTopologyManager.executeOperation(getObjectByIDs);
            ModelObjects modelObjects = getObjectByIDs.getResultObjects();
            setResultObjects(modelObjects);
        }

        if (linkIDs.size() > 0) {
            ElementClassCondition classCondition = PatternConditionFactory.createElementClassCondition("link", true);
            // Restricts the match to elements of class "link" that carry one of the collected link
            // IDs.
            ElementCondition condition = PatternConditionFactory.createElementCondition(classCondition, null, linkIDs, false);
            ModelQueryGetLinksByConditionNoLinks findLinks = new ModelQueryGetLinksByConditionNoLinks(
                    PatternConditionFactory.createLinkCondition(condition));
            modelTopologyManager.executeOperation(findLinks);
            CmdbLinks foundLinks = findLinks.getResultLinks();
            // The condition query yields only CmdbLinks, so a second operation resolves them
            // through the traverser to the ModelLink instances.
            ModelTopologyQueryGetModelLinksByCmdbLinks getModelLinks = new ModelTopologyQueryGetModelLinksByCmdbLinks(foundLinks);
            modelTopologyManager.executeOperation(getModelLinks);
            ModelLinks modelLinks = getModelLinks.getResultModelLinks();
            setResultLinks(modelLinks);
        }
    }

    /**
     * Left empty because queryModelTopology writes nothing to the response.
     */
    public void updateQueryWithResponse(CmdbResponse response) {

    }

    private CmdbIDsCollection getInputIDs() {
        return this._inputIDs;
    }

    private void setInputIDs(CmdbIDsCollection ids) {
        // Rejecting null or empty input at construction means queryModelTopology always has at
        // least one ID to sort.
        if ((ids == null) || (ids.size() == 0)) {
            throw new IllegalArgumentException("input IDs is null or empty");
        }

        this._inputIDs = ids;
    }

    public ModelLinks getResultLinks() {
        return this._resultLinks;
    }

    private void setResultLinks(ModelLinks resultLinks) {
        this._resultLinks = resultLinks;
    }

    public ModelObjects getResultObjects() {
        return this._resultObjects;
    }

    private void setResultObjects(ModelObjects resultObjects) {
        this._resultObjects = resultObjects;
    }
}
