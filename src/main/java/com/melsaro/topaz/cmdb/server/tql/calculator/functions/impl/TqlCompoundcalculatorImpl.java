/*
 * Adds the results of a compound-link pattern element to the accumulated query result. It reads
 * the objects already found for both end nodes and asks the data source to compute the compound
 * link between them. It then stores the returned compound links under the link's own element
 * number, and the inner objects and inner links under the numbers named by its compound parameter.
 * Nothing is computed or stored when either end has no objects.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.functions.impl;

import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSourceQuery;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.tql.calculator.functions.TqlOneFunctionCalculator;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.subgraph.SubGraphCalculator;
import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternElement;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkCompound;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

public class TqlCompoundcalculatorImpl implements TqlOneFunctionCalculator  {

	public void addResults(PatternElement element, PatternGraph patternGraph, TqlModifiableResult unifiedResults, ModelDataSourceQuery modelQuery, CmdbClassModel classModel) {

		// The cast assumes only compound-link elements are dispatched here; any other element type
		// throws ClassCastException.
		PatternLinkCompound linkDef = (PatternLinkCompound)element;

		PatternNode srcNode = patternGraph.getNode(linkDef.getEnd1Number());
        PatternNode dstNode = patternGraph.getNode(linkDef.getEnd2Number());

        // Objects are looked up by each end node's element number, so both end nodes must already
        // have been calculated into unifiedResults.
        ModelObjects srcObjects = unifiedResults.getObjects(srcNode.getElementNumber());
        ModelObjects targetObjects = unifiedResults.getObjects(dstNode.getElementNumber());
        // An empty or missing side means no compound link can connect the two ends, so the data
        // source call is skipped.
        if (srcObjects == null || srcObjects.size() <= 0 || targetObjects == null || targetObjects.size() <= 0) {
            return;
        }

        TqlResult result = modelQuery.calculateCompoundLink(srcNode,
                                    linkDef, dstNode, srcObjects, targetObjects);

        // The data source result keeps compound links, inner objects and inner links apart under
        // fixed element numbers defined by SubGraphCalculator.
        ModelLinks compoundLinks = result.getLinks(SubGraphCalculator.
                COMPOUNDLINK_COMPOUND_LINKS_NUMBER);
        // When no compound link was found, the inner objects and inner links are not added either,
        // so the result never holds inner parts without their compound link.
        if (compoundLinks == null || compoundLinks.size() <= 0)
            return;
        unifiedResults.addLinks(linkDef.getElementNumber(), compoundLinks);
        unifiedResults.addObjects(linkDef.getCompoundParameter().
                                  getInnerObjectsElementNumber(),
                                  result.getObjects(SubGraphCalculator.
                COMPOUNDLINK_OBJECTS_NUMBER));
        unifiedResults.addLinks(linkDef.getCompoundParameter().
                                getInnerLinksElementNumber(),
                                result.getLinks(SubGraphCalculator.
                COMPOUNDLINK_LINKS_NUMBER));

	}

}
