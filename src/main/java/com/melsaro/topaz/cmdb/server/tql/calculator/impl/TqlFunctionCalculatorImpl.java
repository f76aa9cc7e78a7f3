/*
 * Adds the results of TQL pattern functions to a partly built query result, in two phases the
 * caller invokes around a consistency step. addFunctionResultsBeforeConsistency handles links that
 * carry a function: it picks a per-link calculator by class name and lets it write into the
 * modifiable result. addFunctionResultsAfterConsistency handles nodes that carry a function: it
 * expands each one into a sub-graph starting from the objects already held for that node. It then
 * copies four parts of the sub-graph result into the element numbers named by the node's
 * parameter. When the parameter has a condition, calcSubGraph computes the topology twice,
 * filtering it in between with removeByCondition.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.impl;

import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSourceQuery;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.tql.calculator.TqlFunctionCalculator;
import com.melsaro.topaz.cmdb.server.tql.calculator.functions.TqlOneFunctionCalculator;
import com.melsaro.topaz.cmdb.server.tql.calculator.functions.impl.TqlOneFunctionFactory;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.subgraph.SubGraphCalculator;
import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;
import com.melsaro.topaz.cmdb.server.tql.result.impl.TqlResultServerFactory;
import com.melsaro.topaz.cmdb.server.tql.result.resultentry.ModelLinkResultEntry;
import com.melsaro.topaz.cmdb.server.tql.result.resultentry.ModelObjectResultEntry;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.LinkCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternNodeSubGraphParameter;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternNodeWithSubGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.DefaultLinksDictionary;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

class TqlFunctionCalculatorImpl implements TqlFunctionCalculator
{
    /**
     * Chooses the calculator from the class name of the link's class condition; only "compound_f"
     * and "join_f" are accepted, and any other name throws TqlException, which stops the caller's
     * loop after earlier links have already written their results.
     */
    private TqlOneFunctionCalculator getLinkFunctionCalculator(String funcName)
    {
        if(funcName.equals("compound_f"))
            return TqlOneFunctionFactory.createCompoundLinkCalculator();
        else if(funcName.equals("join_f"))
            return TqlOneFunctionFactory.createJoinfLinkCalculator();
        else
            throw new TqlException("Function :"+funcName+" is not supported!");
    }

    /**
     * Every node with a function is cast to PatternNodeWithSubGraph and its parameter to
     * PatternNodeSubGraphParameter, so a node of another type fails with ClassCastException. The
     * root objects are read from modifiableResult itself, so this must run after the node's own
     * objects have been placed there.
     */
    public void addFunctionResultsAfterConsistency(PatternGraph patternGraph, TqlModifiableResult modifiableResult,
												   ModelDataSourceQuery modelQuery,CmdbClassModel classModel)
    {
		ReadOnlyIterator itr = patternGraph.getNodesIterator();
        while(itr.hasNext() )
        {
			PatternNode node = (PatternNode) itr.next();
			if(node.hasFunction()){
				PatternNodeWithSubGraph subGraphNode = (PatternNodeWithSubGraph)node;
				PatternNodeSubGraphParameter parameter = (PatternNodeSubGraphParameter)subGraphNode.getParameter();
                ModelObjects rootObjects = modifiableResult.getObjects(subGraphNode.getElementNumber());
                TqlResult result = calcSubGraph(modelQuery,subGraphNode,rootObjects);
                // The sub-graph result uses fixed element numbers from SubGraphCalculator; each
                // part is re-keyed here to the element number the pattern assigns to it: inner
                // objects, links from the source, links to the source, and inner links.
                modifiableResult.addObjects(parameter.getInnerObjectsElementNumber(),result.getObjects(SubGraphCalculator.INNER_OBJECTS_NUMBER));
                modifiableResult.addLinks(parameter.getSrcToGraphLinksNumber(),result.getLinks(SubGraphCalculator.FROM_SOURCE_LINK_NUMBER));
                modifiableResult.addLinks(parameter.getGraphToSrcLinksNumber(),result.getLinks(SubGraphCalculator.TO_SOURCE_LINK_NUMBER));
                modifiableResult.addLinks(parameter.getInnerLinksElementNumber(),result.getLinks(SubGraphCalculator.INNER_LINKS_NUMBER));
			}
		}
	}

    /**
     * Without a condition, one topology call with format 2 gives the result. With a condition, a
     * format 1 pass is computed first and passed through removeByCondition. A second format 2 pass
     * then receives that filtered result alongside the same root objects.
     */
    public TqlResult calcSubGraph(ModelDataSourceQuery modelQuery, PatternNodeWithSubGraph subGraphNode, ModelObjects rootObjects)
    {
        PatternNodeSubGraphParameter parameter = (PatternNodeSubGraphParameter)subGraphNode.getParameter();
        TqlResult result = null;
        int format = 2;
        if(parameter.hasCondition()){
            format = 1;
            result = modelQuery.calculateSubGraphTopology(subGraphNode,rootObjects,format);
            TqlResult resultAfterCondition = removeByCondition(result,parameter,modelQuery);
            result = modelQuery.calculateSubGraphTopology(subGraphNode,rootObjects,2,
                            resultAfterCondition);
        }else{			
            result = modelQuery.calculateSubGraphTopology(subGraphNode,rootObjects,format);
        }
        return result;
    }
    
    /**
     * Runs over links rather than nodes; the function name is taken from the link condition's
     * class condition, so a link flagged with hasFunction must carry a class condition whose name
     * is a supported function.
     */
    public void addFunctionResultsBeforeConsistency(PatternGraph patternGraph, TqlModifiableResult modifiableResult,
                                                    ModelDataSourceQuery modelQuery,CmdbClassModel classModel)
    {
        ReadOnlyIterator itr = patternGraph.getLinksIterator();
        while(itr.hasNext() )
        {
            PatternLink linkDef = (PatternLink) itr.next();
            if(linkDef.hasFunction())
            {
                TqlOneFunctionCalculator funcCalculator = getLinkFunctionCalculator(linkDef.getCondition().getClassCondition().getClassName());
                funcCalculator.addResults(linkDef,patternGraph,modifiableResult,modelQuery,classModel);
            }
        }
    }

    /**
     * Builds a new result that uses the default links dictionary rather than editing the given
     * one. Each object or link entry is matched, by its element number, to the parameter's triple
     * node or triple link, and that condition is applied through modelQuery.
     */
    private TqlResult removeByCondition(TqlResult results, PatternNodeSubGraphParameter subGraphParameter, ModelDataSourceQuery modelQuery) {
        ReadOnlyIterator nodeItr = results.getObjectResultEntryIterator();
        TqlModifiableResult nextResults = TqlResultServerFactory.createModifiableResult(DefaultLinksDictionary.getInstance());
        while (nodeItr.hasNext()) {
            ModelObjectResultEntry entry = (ModelObjectResultEntry)nodeItr.next();
            PatternElementNumber elementNumber = entry.getElementNumber();
            ElementCondition condition = subGraphParameter.getTripleNode(elementNumber).getCondition();
            ModelObjects objects;
            // Only conditions with property terms are evaluated; an element without one keeps
            // every object of its entry unchanged.
            if (condition.hasPropertiesCondition()) {
                objects = modelQuery.getObjects(condition, entry.getObjects());
            } else {
                objects = entry.getObjects();
            }
            nextResults.addObjects(elementNumber, objects);
        }

        ReadOnlyIterator linkItr = results.getLinkResultEntryIterator();
        while (linkItr.hasNext()) {
            ModelLinkResultEntry entry = (ModelLinkResultEntry)linkItr.next();
            LinkCondition tripleLinkCondition = subGraphParameter.getTripleLink(entry.getElementNumber()).getLinkCondition();
            ModelLinks links;
            if (tripleLinkCondition.hasPropertiesCondition()) {
                links = modelQuery.getLinks(tripleLinkCondition, entry.getLinks());
            } else {
                links = entry.getLinks();
            }
            // A null link set from filtering is skipped, so that element gets no entry in the new
            // result at all, unlike objects, which are added whatever the query returned.
            if (links != null) {
                nextResults.addLinks(entry.getElementNumber(), links);
            }
        }
        return nextResults;
    }
}
