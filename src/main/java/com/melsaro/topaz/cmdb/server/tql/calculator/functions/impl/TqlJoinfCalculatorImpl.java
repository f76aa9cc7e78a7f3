/*
 * Adds the links of a join-function pattern element to the accumulated result. It takes the
 * objects already found for the link's two ends, the conditions of the two end nodes, and the
 * link's join parameter and link condition. The data source builds the matching links from these,
 * and they are stored under the link's element number. It returns early without storing anything
 * when either end has no objects.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.functions.impl;

import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSourceQuery;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.tql.calculator.functions.TqlOneFunctionCalculator;
import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternElement;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkJoinf;

public class TqlJoinfCalculatorImpl implements TqlOneFunctionCalculator {

	public void addResults(PatternElement element, PatternGraph patternGraph, TqlModifiableResult unifiedResults, ModelDataSourceQuery modelQuery, CmdbClassModel classModel) {
		
		// The cast assumes only join-function link elements reach this calculator; any other
		// element type throws ClassCastException.
		PatternLinkJoinf link = (PatternLinkJoinf) element;

        // The end numbers serve directly as keys into unifiedResults and, below, to look up the
        // end nodes in the pattern graph.
        ModelObjects objects1 = unifiedResults.getObjects(link.getEnd1Number());
        ModelObjects objects2 = unifiedResults.getObjects(link.getEnd2Number());
        if (	objects1 == null ||
        		objects2 == null	||
        		objects1.size() == 0||
        		objects2.size() == 0)
        	return;
        
        // The node conditions are passed along with the already-found objects, so the data source
        // gets both the candidates and the rules they were selected by.
        ElementCondition srcCondition =
            patternGraph.getNode(link.getEnd1Number()).getCondition();
        ElementCondition dstCondition =
            patternGraph.getNode(link.getEnd2Number()).getCondition();

        ModelLinks links = modelQuery.getJoinLinks(srcCondition,
                                                   dstCondition, objects1,
                                                   objects2,
                                                   link.
                                                   getJoinfParameter(),
                                                   link.getLinkCondition());
        
        unifiedResults.addLinks(link.getElementNumber(), links);
		
	}

}
