/*
 * Static creation points for the incremental calculator's data collections. Each method only calls
 * a constructor of the matching implementation class. This lets code outside this package build
 * CalculationDataImpl and MultiNodeImpl, whose constructors are package-private.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.incremental.datacollections.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.datacollections.CalculationData;
import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.datacollections.MultiNode;
import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.datacollections.MultiNodes;
import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.datacollections.NodeLinkGroup;
import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.datacollections.NodeLinkGroups;
import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.datacollections.PatternGraphs;
import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.datacollections.PatternLinks;
import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.datacollections.PatternNodes;
import com.melsaro.topaz.cmdb.server.tql.definition.PatternCompiler;
import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationDataList;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

import java.util.List;

public class IncrementalDataCollectionsFactory {
	
	/**
	 * Throws IllegalArgumentException when the compiler, the previous result or the events are
	 * null; the manager is not checked.
	 */
	public static CalculationData createCalculationData(PatternCompiler patternCompiler,
	                                                    TqlResult previousResult,
	                                                    TqlDataSourceNotificationDataList filteredEvents,
	                                                    SubsystemManager manager) {
		return new CalculationDataImpl(patternCompiler, previousResult, filteredEvents, manager);
	}

	/**
	 * The given node set becomes the multi-node's own set, so later unifications add nodes to that
	 * same object.
	 */
	public static MultiNode createMultiNode(PatternGraph patternGraph,
													PatternNodes nodes,
	                                        NodeLinkGroups linkGroups) {
		return new MultiNodeImpl(patternGraph, nodes, linkGroups);
	}

	/**
	 * Starts a multi-node from one node, placed in a new node set.
	 */
	public static MultiNode createMultiNode(PatternGraph patternGraph,
													PatternNode node,
													NodeLinkGroups linkGroups) {
		return new MultiNodeImpl(patternGraph, node, linkGroups);
	}

	public static MultiNodes createMultiNodes() {
		return new MultiNodesImpl();
	}
		/**
		 * The capacity is passed on unchanged to the MultiNodesImpl constructor.
		 */
		public static MultiNodes createMultiNodes(int capacity) {
			return new MultiNodesImpl(capacity);
		}

	public static NodeLinkGroup createNodeLinkGroup(List linkGroup, PatternNode node) {
		return new NodeLinkGroupImpl(linkGroup, node);
	}

	/**
	 * unifyMultiNodes builds its merged groups the same way, by constructing a NodeLinkGroupImpl
	 * from an existing group before adding a candidate's links to it.
	 */
	public static NodeLinkGroup createNodeLinkGroup(NodeLinkGroup other) {
		return new NodeLinkGroupImpl(other);
	}

		public static NodeLinkGroups createNodeLinkGroups() {
			return new NodeLinkGroupsImpl();
		}

		public static PatternGraphs createPatternGraphsListImpl() {
			return new PatternGraphsListImpl();
		}

		public static PatternLinks createPatternLinksSetImpl() {
			return new PatternLinksSetImpl();
		}

		public static PatternNodes createPatternNodesSetImpl() {
			return new PatternNodesSetImpl();
		}

}
