/*
 * Compiles a pattern graph into subgraph lists for full and incremental calculation. The first
 * constructor runs compilePattern before decideIfConsistencyNeeded, because that decision reads
 * the special-cycle flag and the full-calc list that compilation leaves. Compilation reorders link
 * conditions and splits the graph, then swaps split graphs that hold function links for
 * function-free resplits, then breaks special cycles inside the full-calc list. The second
 * constructor skips compilation, so every field that only compilation sets stays null.
 */
package com.melsaro.topaz.cmdb.server.tql.definition.impl;

import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.datacollections.PatternGraphs;
import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.datacollections.PatternLinks;
import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.datacollections.impl.IncrementalDataCollectionsFactory;
import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.splitter.PatternSplitterForIncremental;
import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.splitter.impl.CyclePatternGraphAnalyzerImpl;
import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.splitter.impl.IncrementalSplitterFactory;
import com.melsaro.topaz.cmdb.server.tql.definition.PatternCompiler;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.PatternGraphFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumbers;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.PatternElementNumberFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PatternCompilerImpl implements PatternCompiler {
	private Pattern _pattern;
	/**
	 * Taken from the splitter in splitPattern; the resplits in removeFunctionLinksAndSplit leave
	 * it unchanged.
	 */
	private PatternElementNumbers _externalLinks;
	/**
	 * Set only when the pattern graph has no function links and isRootOrientedGraph returns a
	 * node; otherwise null.
	 */
	private PatternNode _root;
	private PatternGraphs _splitterResultGraphsForFullCalc;
	private PatternGraphs _splitterResultGraphsForIncremental;
	/**
	 * One slot per graph of the incremental split, at the same index, holding that graph's
	 * function-free resplit, or null when it has no function links.
	 */
	private PatternGraphs[] _splitterGraphWithNoFunctionLinks;
	private PatternElementNumbers _orderedElementNumbers;

	private boolean _specialCycleType;
	private boolean _adHoc;
	private boolean _consistencyRequired;
	/**
	 * Index-aligned with the incremental split like the array above; a slot holds that graph's
	 * function links or null.
	 */
	private PatternLinks[] _graphFunctionLinks;

	PatternCompilerImpl(Pattern pattern, boolean isAdHoc) {
		setPattern(pattern);
		setAdHoc(isAdHoc);
		setSpecialCycleType(false);
		setSplitterResultGraphsForFullCalc(IncrementalDataCollectionsFactory.createPatternGraphsListImpl());
		compilePattern();
		decideIfConsistencyNeeded();
	}

	PatternCompilerImpl(Pattern pattern, PatternGraphs simpleGraphs) {
		setPattern(pattern);
		setAdHoc(false);
		setSpecialCycleType(false);
		setSplitterResultGraphsForFullCalc(simpleGraphs);
		decideIfConsistencyNeeded();
	}

	private void compilePattern() {
		PatternNode root = null;
		// Shortcut for a rooted graph without function links: the whole graph is the only
		// full-calc graph. An ad hoc compiler stops here with no split or cycle handling, so its
		// external links stay null. A non-ad-hoc compiler keeps the root and overwrites the
		// full-calc list below.
		if (!getPattern().getPatternGraph().containsFunctionLinks() && (root = getPattern().getPatternGraph().isRootOrientedGraph()) != null) {
			setSplitterResultGraphsForFullCalc(IncrementalDataCollectionsFactory.createPatternGraphsListImpl());
			getSplitterResultGraphsForFullCalc().add(getPattern().getPatternGraph());
			setRoot(root);

			if (isAdHoc()) {
				return;
			}
		}

		PatternGraph originalReorderedGraph = PatternGraphUtils.reorderAllNodeLinksConditions(getPattern().getPatternGraph());
		PatternGraph graphWithNoFunctionLinks = PatternGraphUtils.removeLinksWithFunction(originalReorderedGraph);

		// Ad hoc: the split of the function-free graph serves directly for full calculation, and
		// no incremental list, order or function-link arrays are built.
		if (isAdHoc()) {
			PatternGraphs splitterResultGraphs = splitPattern(graphWithNoFunctionLinks);
			setSplitterResultGraphsForFullCalc(splitterResultGraphs);
		} else {
			PatternGraphs splitterResultGraphs = splitPattern(originalReorderedGraph);
			PatternElementNumbers orderedElementNumbers = decideElementsOrder(splitterResultGraphs);

			setOrderedElementNumbers(orderedElementNumbers);
			setSplitterResultGraphsForIncremental(splitterResultGraphs);

			PatternGraphs splitterReusltGraphsForFullCalc = handleSpliterGraphsWithFunctionLinks(splitterResultGraphs);
			setSplitterResultGraphsForFullCalc(splitterReusltGraphsForFullCalc);
		}

		// Runs after the full-calc list is final, because breakCyclesGraph edits that list in
		// place. In the non-ad-hoc case it is a separate list, so the incremental list stays
		// unbroken.
		handleSpecialCyclesInGraph(graphWithNoFunctionLinks);
	}

	/**
	 * Lists each element number of the sorted graphs once, in first-seen order: the set answers
	 * membership and the list keeps order. For example, graphs numbered {1,2,3} then {3,4} give
	 * 1,2,3,4.
	 */
	private PatternElementNumbers decideElementsOrder(PatternGraphs graphs) {
		PatternGraphs sortedGraphs = PatternGraphUtils.sortPatternGraphs(graphs);
		PatternElementNumbers listElementNumbers = PatternElementNumberFactory.createElementNumbers();
		PatternElementNumbers setElementNumbers = PatternElementNumberFactory.createElementNumbersSetImpl();

		for (int g = 0; g < sortedGraphs.size(); g++) {
			ReadOnlyIterator iter = sortedGraphs.get(g).getElementNumbersIterator();
			while (iter.hasNext()) {
				PatternElementNumber elementNumber = (PatternElementNumber) iter.next();

				if (!setElementNumbers.contains(elementNumber)) {
					setElementNumbers.addElementId(elementNumber);
					listElementNumbers.addElementId(elementNumber);
				}
			}
		}

		return listElementNumbers;
	}

	/**
	 * Special cycles or function links in the pattern graph require consistency outright.
	 * Otherwise the loop stops at the first full-calc graph with abnormal cardinality or an
	 * element with a property condition.
	 */
	private void decideIfConsistencyNeeded() {
		if (isSpecialCycleType() || PatternGraphUtils.hasFunctionLinks(getPattern().getPatternGraph())) {
			setConsistencyRequired(true);
		} else {
			boolean flag = false;

			for (Iterator graphIter = getSplitterResultGraphsForFullCalc().getPatternGraphIterator(); graphIter.hasNext() && !flag;) {

				PatternGraph graph = (PatternGraph) graphIter.next();
				flag = !hasNormalCardinalityValues(graph) || PatternGraphUtils.getElementsWithPropertyCondition(graph).size() > 0;

			}

			setConsistencyRequired(flag);
		}
	}

	/**
	 * Fails at the first node whose minimal low link cardinality exceeds 1 (for example 2) or
	 * whose minimal top link cardinality differs from -1. A graph with no nodes passes.
	 */
	private boolean hasNormalCardinalityValues(PatternGraph graph) {
		ReadOnlyIterator nodeNumIter = graph.getNodeNumbersIterator();

		while (nodeNumIter.hasNext()) {
			PatternElementNumber nodeNumber = (PatternElementNumber) nodeNumIter.next();

			if ((PatternGraphUtils.getMinLowLinkCardinality(graph, nodeNumber) > 1) || (PatternGraphUtils.getMinTopLinkCardinality(graph, nodeNumber) != -1)) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Example: for a split [G0, G1] where only G1 has function links and resplits into H1 and H2,
	 * the full-calc result is [G0, H1, H2]. The link array becomes [null, G1's links] and the
	 * resplit array becomes [null, {H1, H2}].
	 */
	private PatternGraphs handleSpliterGraphsWithFunctionLinks(PatternGraphs splitterResultGraphs) {
		setGraphFunctionLinks(new PatternLinks[splitterResultGraphs.size()]);
		setSplitterGraphWithNoFunctionLinks(new PatternGraphs[splitterResultGraphs.size()]);

		PatternGraphs splitterResultGraphsForFullCalc = IncrementalDataCollectionsFactory.createPatternGraphsListImpl();

		for (int i = 0; i < splitterResultGraphs.size(); i++) {
			PatternGraph graph = splitterResultGraphs.get(i);
			getGraphFunctionLinks()[i] = PatternGraphUtils.getFunctionLinks(graph);

			if (getGraphFunctionLinks()[i] != null) {
				PatternGraphs graphs = removeFunctionLinksAndSplit(graph);
				getSplitterGraphWithNoFunctionLinks()[i] = graphs;

				splitterResultGraphsForFullCalc.addAll(graphs);
			} else {
				splitterResultGraphsForFullCalc.add(graph);
			}
		}

		return splitterResultGraphsForFullCalc;
	}

	/**
	 * Records the splitter's external link numbers as a side effect, so the last call decides
	 * them.
	 */
	private PatternGraphs splitPattern(PatternGraph graphToSplit) {
		PatternSplitterForIncremental splitter = IncrementalSplitterFactory.createIncrementalSplitter(graphToSplit, getPattern().getID().getPatternName());

		splitter.splitPattern();

		PatternGraphs splitterResultGraphs = splitter.getPatternGraphs();

		setExternalLinks(splitter.getExteranlLinkNumbers());
		return splitterResultGraphs;
	}

	private void handleSpecialCyclesInGraph(PatternGraph graph){
		Map cycleToNodeMap = searchPatternForSpecialCycles(graph);

		// A null map means no cycle had a node to break, and the list is left as it is.
		if (cycleToNodeMap != null) {
			breakCyclesGraph(cycleToNodeMap, getSplitterResultGraphsForFullCalc());
		}		
	}

	/**
	 * A full-calc graph is cut in two wherever one of its simple closed cycles has the same
	 * element numbers as a special cycle. Each cut starts from the unbroken graph. Matched graphs
	 * are removed only after the indexed loop so that it is not shifted, and the pieces are then
	 * appended without duplicates.
	 */
	private void breakCyclesGraph(Map cycleToNodeMap, PatternGraphs splitterModifiedResultGraphs) {
		PatternGraphs graphsToRemove = IncrementalDataCollectionsFactory.createPatternGraphsListImpl();
		PatternGraphs brokenGraphs = IncrementalDataCollectionsFactory.createPatternGraphsListImpl();

		for (int i = 0; i < splitterModifiedResultGraphs.size(); i++) {
			PatternGraph splitterGraph = splitterModifiedResultGraphs.get(i);
			PatternGraphs simpleClosedCyclesFromSplitterGraph = CyclePatternGraphAnalyzerImpl.findSimpleClosedCycledGraphs(splitterGraph);
			boolean brokenFlag = false;

			if (!simpleClosedCyclesFromSplitterGraph.isEmpty()) {
				for (int j = 0; j < simpleClosedCyclesFromSplitterGraph.size(); j++) {
					PatternGraph cycleFromSplitterGraph = simpleClosedCyclesFromSplitterGraph.get(j);

					PatternElementNumbers splitterGraphNumbers = PatternGraphUtils.getElementNumbers(cycleFromSplitterGraph);

					for (Iterator iter = cycleToNodeMap.keySet().iterator(); iter.hasNext();) {
						PatternGraph keyGraph = (PatternGraph) iter.next();
						PatternElementNumbers keyNumbers = PatternGraphUtils.getElementNumbers(keyGraph);

						// Mutual containsAll compares the two number collections as sets.
						if (keyNumbers.containsAll(splitterGraphNumbers) && splitterGraphNumbers.containsAll(keyNumbers)) {
							PatternNode nodeToBreak = (PatternNode) cycleToNodeMap.get(keyGraph);
							Collection incidentLinks = cycleFromSplitterGraph.getLinksBySource(nodeToBreak.getElementNumber());

							// Any count other than exactly two links for the break node ends
							// compilation with IllegalStateException.
							if (incidentLinks.size() != 2) {
								throw new IllegalStateException("More than 2 incident links, not a simple cycle !!!");
							}

							Iterator linkIter = incidentLinks.iterator();

							PatternLink link1 = (PatternLink) linkIter.next();
							PatternLink link2 = (PatternLink) linkIter.next();

							PatternGraphs newGraphs = breakGraph(splitterGraph, link1.getElementNumber(), link2.getElementNumber());
							brokenGraphs.addAll(newGraphs);
							brokenFlag = true;
						}
					}
				}
			}

			if (brokenFlag) {
				graphsToRemove.add(splitterGraph);
			}
		}

		splitterModifiedResultGraphs.removeAll(graphsToRemove);

		for (int i = 0; i < brokenGraphs.size(); i++) {
			PatternGraph graph = brokenGraphs.get(i);
			if (!splitterModifiedResultGraphs.contains(graph)) {
				splitterModifiedResultGraphs.add(graph);
			}
		}
	}

	/**
	 * For cycle links L1 and L2, the first result lacks L1 and the second lacks L2.
	 */
	private PatternGraphs breakGraph(PatternGraph originalGraph, PatternElementNumber link1, PatternElementNumber link2) {
		ModifiablePatternGraph graph1 = PatternGraphUtils.reorderAllNodeLinksConditions(originalGraph);
		// Copied before either removal so graph2 still holds link1; copying later would strip both
		// links from graph2.
		ModifiablePatternGraph graph2 = PatternGraphFactory.createModifiableGraph(graph1);

		graph1.removeLink(link1);
		graph2.removeLink(link2);

		PatternGraphs graphs = IncrementalDataCollectionsFactory.createPatternGraphsListImpl();
		graphs.add(graph1);
		graphs.add(graph2);

		return graphs;
	}

	/**
	 * Maps each decomposed cycle that has a node to break onto that node and raises the
	 * special-cycle flag. The map is created on the first hit, and null is returned when no cycle
	 * qualifies.
	 */
	private Map searchPatternForSpecialCycles(PatternGraph originalReorderedGraph) {
		Map cycleToNodeMap = null;
		PatternGraphs cycles = CyclePatternGraphAnalyzerImpl.decomposeIntoAllPossibleCycles(originalReorderedGraph);

		for (int i = 0; i < cycles.size(); i++) {
			PatternGraph cycle = cycles.get(i);
			PatternElementNumber nodeNumToBreak = CyclePatternGraphAnalyzerImpl.findCycleNodeToBreak(cycle);

			if (nodeNumToBreak != null) {
				setSpecialCycleType(true);

				if (cycleToNodeMap == null) {
					cycleToNodeMap = new HashMap(10);
				}

				PatternNode nodeToBreak = cycle.getNode(nodeNumToBreak);
				cycleToNodeMap.put(cycle, nodeToBreak);
			}
		}

		return cycleToNodeMap;
	}

	/**
	 * Uses its own splitter, so the external link numbers recorded by splitPattern are not
	 * replaced.
	 */
	private PatternGraphs removeFunctionLinksAndSplit(PatternGraph patternGraph) {
		PatternGraph graphWithNoFunctionLinks = PatternGraphUtils.removeLinksWithFunction(patternGraph);
		PatternSplitterForIncremental splitter = IncrementalSplitterFactory.createIncrementalSplitter(graphWithNoFunctionLinks, "Simple Graph by Incremental");

		splitter.splitPattern();

		return splitter.getPatternGraphs();
	}

	public Pattern getPattern() {
		return _pattern;
	}

	private void setPattern(Pattern pattern) {
		if (pattern == null) {
			throw new IllegalArgumentException("Received pattern as null");
		}

		this._pattern = pattern;
	}

	private PatternGraphs getSplitterResultGraphsForFullCalc() {
		return _splitterResultGraphsForFullCalc;
	}

	/**
	 * The arrays were filled in incremental-list order, so the graph's index there reaches its
	 * function links. The result is null for a graph without function links.
	 */
	public PatternLinks getFunctionLinksInSplitterGraph(PatternGraph graph) {
		int graphIndex = getSplitterResultForIncremental().getGraphIndex(graph);

		if (graphIndex < 0) {
			throw new IllegalArgumentException("Graph is not part of the incremental splitter result graphs");
		}

		return getGraphFunctionLinks()[graphIndex];
	}

	public PatternGraphs getGraphsInducedByFunctionLinksRemoval(PatternGraph graph) {
		int graphIndex = getSplitterResultForIncremental().getGraphIndex(graph);

		if (graphIndex < 0) {
			throw new IllegalArgumentException("Graph is not part of the incremental splitter result graphs");
		}

		return getSplitterGraphWithNoFunctionLinks()[graphIndex];
	}

	/**
	 * Copies the stored graphs into a list newly taken from the factory instead of handing out the
	 * stored list.
	 */
	public PatternGraphs getSplitterResultForFullCalc() {
		PatternGraphs graphs = IncrementalDataCollectionsFactory.createPatternGraphsListImpl();
		graphs.addAll(getSplitterResultGraphsForFullCalc());
		return graphs;
	}

	public PatternGraphs getSplitterResultForIncremental() {
		PatternGraphs graphs = IncrementalDataCollectionsFactory.createPatternGraphsListImpl();
		graphs.addAll(getSplitterResultGraphsForIncremental());
		return graphs;
	}

	/**
	 * Unlike the two lookups above, this one reads the stored incremental list rather than a copy.
	 * A graph without function links comes back alone in a one-graph list.
	 */
	public PatternGraphs getGraphsForIncrementalAdHoc(PatternGraph graph) {
		int graphIndex = getSplitterResultGraphsForIncremental().getGraphIndex(graph);

		if (getGraphFunctionLinks()[graphIndex] != null) {
			return getSplitterGraphWithNoFunctionLinks()[graphIndex];
		} else {
			PatternGraphs graphs = IncrementalDataCollectionsFactory.createPatternGraphsListImpl();
			graphs.add(graph);
			return graphs;
		}
	}

	private void setSplitterResultGraphsForFullCalc(PatternGraphs splitterResultGraphsForFullCalc) {
		if (splitterResultGraphsForFullCalc == null) {
			throw new IllegalArgumentException("Received splitterResultGraphsForFullCalc as null");
		}

		this._splitterResultGraphsForFullCalc = splitterResultGraphsForFullCalc;
	}

	public boolean isSpecialCycleType() {
		return _specialCycleType;
	}

	private void setSpecialCycleType(boolean specialCycleType) {
		this._specialCycleType = specialCycleType;
	}

	public PatternNode getRoot() {
		return _root;
	}

	private void setRoot(PatternNode root) {
		this._root = root;
	}

	public PatternElementNumbers getExternalLinks() {
		return _externalLinks;
	}

	private void setExternalLinks(PatternElementNumbers externalLinks) {
		if (externalLinks == null) {
			throw new IllegalArgumentException("Received null");
		}

		this._externalLinks = externalLinks;
	}

	private PatternGraphs[] getSplitterGraphWithNoFunctionLinks() {
		return _splitterGraphWithNoFunctionLinks;
	}

	private void setSplitterGraphWithNoFunctionLinks(PatternGraphs[] splitterGraphWithNoFunctionLinks) {
		if (splitterGraphWithNoFunctionLinks == null) {
			throw new IllegalArgumentException("Received null");
		}

		this._splitterGraphWithNoFunctionLinks = splitterGraphWithNoFunctionLinks;
	}

	private PatternGraphs getSplitterResultGraphsForIncremental() {
		return _splitterResultGraphsForIncremental;
	}

	private void setSplitterResultGraphsForIncremental(PatternGraphs splitterResultGraphsForIncremental) {
		if (splitterResultGraphsForIncremental == null) {
			throw new IllegalArgumentException("Received null");
		}

		this._splitterResultGraphsForIncremental = splitterResultGraphsForIncremental;
	}

	private boolean isAdHoc() {
		return _adHoc;
	}

	private void setAdHoc(boolean adHoc) {
		this._adHoc = adHoc;
	}

	public boolean isConsistencyRequired() {
		return _consistencyRequired;
	}

	private void setConsistencyRequired(boolean consistencyRequired) {
		this._consistencyRequired = consistencyRequired;
	}

	private PatternLinks[] getGraphFunctionLinks() {
		return _graphFunctionLinks;
	}

	private void setGraphFunctionLinks(PatternLinks[] graphFunctionLinks) {
		if (graphFunctionLinks == null) {
			throw new IllegalArgumentException("Received null");
		}

		this._graphFunctionLinks = graphFunctionLinks;
	}

	public PatternElementNumbers getOrderedElementNumbers() {
		return _orderedElementNumbers;
	}

	private void setOrderedElementNumbers(PatternElementNumbers orderedElementNumbers) {
		if (orderedElementNumbers == null) {
			throw new IllegalArgumentException("Received null");
		}

		this._orderedElementNumbers = orderedElementNumbers;
	}

}
