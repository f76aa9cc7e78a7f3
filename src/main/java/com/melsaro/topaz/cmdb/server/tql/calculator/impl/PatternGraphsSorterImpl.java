/*
 * Orders pattern graphs so that each graph is calculated after every graph whose element numbers
 * it fully contains, and passes those earlier results forward. The constructor builds a
 * containment matrix from each graph's element numbers, sorts it topologically and records each
 * graph's nearest contained graphs. Callers then loop: getNextPatternGraphCalculationData returns
 * the next graph with its preliminary results attached, the caller calculates it, and
 * informLastCalcResult stores that result for later graphs. If informLastCalcResult is skipped,
 * dependent graphs receive a null base result.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.impl;

import com.melsaro.topaz.cmdb.server.tql.calculator.PatternGraphCalculationData;
import com.melsaro.topaz.cmdb.server.tql.calculator.PatternGraphsSorter;
import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.datacollections.PatternGraphs;
import com.melsaro.topaz.cmdb.server.tql.definition.impl.PatternGraphUtils;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumbers;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

import java.util.ArrayList;
import java.util.List;

public class PatternGraphsSorterImpl implements PatternGraphsSorter {
	
	
	/**
	 * Indexed by each graph's position in the input; _graphsResults and
	 * _preliminaryGraphsIndecesArray use the same original indexing.
	 */
	private PatternGraphCalculationData[] _graphCalculationDatas;
	private TqlResult[] _graphsResults;
	private int _numOfGraphs;
	/**
	 * Sorted position of the graph returned last; -1 before the first call.
	 */
	private int _counter;
	/**
	 * Maps each sorted position to the graph's original index.
	 */
	int[] _sortedIndexList;
	/**
	 * For each original index, the original indices of the graphs whose results it receives as
	 * base results.
	 */
	int[][] _preliminaryGraphsIndecesArray;
	
	
	public PatternGraphsSorterImpl(PatternGraphs graphs){
		setNumOfGraphs(graphs.size());
		setCounter(-1);
		
		setGraphCalculationDatas(new PatternGraphCalculationData[getNumOfGraphs()]);
		for(int i = 0 ; i < graphs.size() ; i++){
			PatternGraph graph = (PatternGraph)graphs.get(i);
			
			this.getGraphCalculationDatas()[i] = PatternGraphCalculationDataFactory.createPatternGraphCalculationData(graph);
		}
		setGraphsResults(new TqlResult[this.getNumOfGraphs()]);
		
		init();
		
	}
	
	/**
	 * Takes a sorted position, not an original index, and translates it before the lookup.
	 */
	public boolean hasPreliminaryGraphs(int graphSortedIndex){
		int graphOriginalIndex = getSortedIndexList()[graphSortedIndex];;
		return (getPreliminaryGraphsIndecesArray()[graphOriginalIndex]).length > 0;
		
	}
	
	public PatternGraphCalculationData getNextPatternGraphCalculationData(){
		if(hasNext()){
			int sortedIndex = getCounter() + 1;
			int originalIndex = getSortedIndexList()[sortedIndex];
			PatternGraphCalculationData calculationData = getGraphCalculationDatas()[originalIndex];
			int[] _preliminaryGraphIndeces = getPreliminaryGraphsIndecesArray()[originalIndex];
			
			// Preliminary graphs sort earlier, so their results are already stored if the caller
			// reported each earlier result.
			for(int i = 0 ; i < _preliminaryGraphIndeces.length ; i++){
				int preliminaryGraphIndex = _preliminaryGraphIndeces[i];
				PatternGraph preliminaryGraph = ((PatternGraphCalculationData)getGraphCalculationDatas()[preliminaryGraphIndex]).getGraphToCalculate();
				TqlResult baseResult = getGraphsResults()[preliminaryGraphIndex];
				calculationData.addBaseGraphResultPair(preliminaryGraph, baseResult);
			}
			
			setCounter(getCounter() + 1);
			return calculationData;
		}else{
			throw new IllegalStateException("No more graphs to calculate");
		}
		
	}
	
	/**
	 * Stores the result under the graph returned last; called before the first
	 * getNextPatternGraphCalculationData, the index is -1 and an ArrayIndexOutOfBoundsException is
	 * thrown.
	 */
	public void informLastCalcResult(TqlResult result){
		int sortedIndex =  getCounter();
		int originalIndex = getSortedIndexList()[sortedIndex];
		getGraphsResults()[originalIndex] = result;
	}
	

	//init
	
	private void init(){
		PatternElementNumbers[] graphElementNumbers = collectElementNumbers();
		boolean[][] containmentRelaiton = decideRelations(graphElementNumbers);
		int[] topologySortedList = topologySort(graphElementNumbers, containmentRelaiton);
		setSortedIndexList(topologySortedList);
		
		int[][] preliminaryGraphsIndecesArray = new int[this.getNumOfGraphs()][];
		for(int i = 0 ; i < topologySortedList.length ; i++){
			int originalIndex = topologySortedList[i];
			int[] _preliminaryGraphIndeces = getPreliminaryGraphIndeces(containmentRelaiton, topologySortedList, originalIndex, i);
			
			preliminaryGraphsIndecesArray[originalIndex] = _preliminaryGraphIndeces;	
			
		}
		setPreliminaryGraphsIndecesArray(preliminaryGraphsIndecesArray);
	
	}
	
	
	public boolean hasNext() {
		// With no graphs, -1 is not below -1, so nothing is ever returned.
		return (getCounter() < this.getNumOfGraphs() - 1);
	}

		
	//Topology Sort
	
	private int[] topologySort(PatternElementNumbers[] graphElementNumbers, boolean[][] containmentRelaiton){
		
		// Kahn-style sort. Example: A={1,2}, B={1,2,3}, C={4} give in-degrees 0,1,0; A is picked
		// and B drops to 0, then B, then C, giving [0,1,2].
		int[] graphsInDegree = calculateGraphsInDegree(graphElementNumbers, containmentRelaiton);
		int[] sortedGraphIndexList = new int[this.getNumOfGraphs()];
		
		
		for(int iter = 0 ; iter < this.getNumOfGraphs() ; iter++){
			int zeroInDegreeIndex = getZeroInDegreeIndex(graphsInDegree);
			sortedGraphIndexList[iter] = zeroInDegreeIndex;
			
			// Dropping the picked graph to -1 keeps getZeroInDegreeIndex from picking it again.
			graphsInDegree[zeroInDegreeIndex] = graphsInDegree[zeroInDegreeIndex] - 1;
			
			updateGraphsNeighborsDegree(zeroInDegreeIndex, graphsInDegree, containmentRelaiton);
			
		}
		
		return sortedGraphIndexList; 
	}
	
	private void updateGraphsNeighborsDegree(int zeroInDegreeIndex, int[] graphsInDegree, boolean[][] containmentRelaiton){
		for(int c = 0 ; c < this.getNumOfGraphs() ; c++){
			if(containmentRelaiton[zeroInDegreeIndex][c]){
				graphsInDegree[c] = graphsInDegree[c] - 1;
			}
			
		}
	}
	
	/**
	 * Returns the lowest qualifying index, so graphs not ordered by containment keep their input
	 * order.
	 */
	private int getZeroInDegreeIndex(int[] graphsInDegree){
		for(int i = 0 ; i < graphsInDegree.length ; i++){
			if(graphsInDegree[i] == 0){
				return i;
			}
		}
		throw new IllegalStateException("Found no zero in degree, we have cycle in our containment graph, meaning we have two identical input graphs");
	}
	
	/**
	 * A column's in-degree counts the graphs contained in that graph, which is how many must be
	 * calculated first.
	 */
	private int[] calculateGraphsInDegree (PatternElementNumbers[] graphElementNumbers, boolean[][] containmentRelaiton){
		
		int[] graphsInDegree = new int[graphElementNumbers.length];
		
		for(int c = 0 ; c < graphElementNumbers.length ; c++ ){
			int degree = 0;
			for(int r = 0 ; r < graphElementNumbers.length ; r++){
				if(containmentRelaiton[r][c]){
					degree++;
				}
			}
			graphsInDegree[c] = degree;
		}
		
		return graphsInDegree;
	}
	
	/**
	 * containmentRelation[a][b] true means every element number of graph a is in graph b. For
	 * equal sets only the first branch fires, so such a pair gets a single edge.
	 */
	private boolean[][] decideRelations(PatternElementNumbers[] graphElementNumbers){
		boolean[][] containmentRelation = new boolean[graphElementNumbers.length][graphElementNumbers.length];
		
		for(int r = 0 ; r < graphElementNumbers.length ; r++){
			PatternElementNumbers Gr = graphElementNumbers[r];
			for(int c = r + 1 ; c < graphElementNumbers.length ; c++){
				PatternElementNumbers Gc = graphElementNumbers[c];
				if(Gr.containsAll(Gc)){
					containmentRelation[c][r] = true;
				}else if(Gc.containsAll(Gr)){
					containmentRelation[r][c] = true;
				}
					
			}
		}
		
		return containmentRelation; 
	}
	
	
	
	private PatternElementNumbers[] collectElementNumbers(){
		PatternElementNumbers[] graphElementNumbers = new PatternElementNumbers[this.getNumOfGraphs()];
		
		for(int i = 0 ; i < this.getNumOfGraphs() ; i++){
			PatternGraph graph = ((PatternGraphCalculationData)this.getGraphCalculationDatas()[i]).getGraphToCalculate();
			PatternElementNumbers elementNumbers = PatternGraphUtils.getElementNumbers(graph);
			graphElementNumbers[i] = elementNumbers;
		}
		
		return graphElementNumbers;
		
	}
	
	/**
	 * Walks the earlier sorted graphs from last to first, so larger contained graphs are seen
	 * before their own subsets. Example: A={1}, B={1,2}, D={1,2,3}; for D, B is added first, then
	 * A is skipped because A is contained in B, giving [B].
	 */
	private int[] getPreliminaryGraphIndeces(boolean[][] containmentRelaiton, int[] sortedGraphIndexList, int originalIndex, int sortedGraphIndex){
		List preliminaryGraphIndecesList = new ArrayList(getNumOfGraphs());
		for(int g = sortedGraphIndex - 1 ; g >= 0  ; g--){
			
			boolean edgeExists = false;
			int graphIndex = sortedGraphIndexList[g];
			if(containmentRelaiton[graphIndex][originalIndex]){
				// Looks for a graph already chosen that this candidate is contained in; if one
				// exists, its result already covers the candidate.
				for(int c = 0 ; c < this.getNumOfGraphs() && !edgeExists ; c++){
					if(containmentRelaiton[graphIndex][c]){
						if(preliminaryGraphIndecesList.contains(new Integer(c))){
							edgeExists = true;
						}
					}
				}
					if(!edgeExists){
						preliminaryGraphIndecesList.add(new Integer(graphIndex));
					}
			}
			
		}
		
		int[] preliminaryGraphIndecesArray = new int[preliminaryGraphIndecesList.size()];
		for(int i = 0 ; i<preliminaryGraphIndecesList.size() ; i++){
			Integer index = (Integer)preliminaryGraphIndecesList.get(i);
			preliminaryGraphIndecesArray[i] = index.intValue();
		}
		
		return preliminaryGraphIndecesArray;
	}

	//getters and setters
	
	public int[] getSortedIndexList() {
		return _sortedIndexList;
	}

	private void setSortedIndexList(int[] sortedIndexList) {
		this._sortedIndexList = sortedIndexList;
	}
	
	private int[][] getPreliminaryGraphsIndecesArray() {
		return _preliminaryGraphsIndecesArray;
	}

	private void setPreliminaryGraphsIndecesArray(
			int[][] preliminaryGraphsIndecesArray) {
		if(preliminaryGraphsIndecesArray == null){
			throw new IllegalArgumentException("Received null");
		}
		this._preliminaryGraphsIndecesArray = preliminaryGraphsIndecesArray;
	}
	
	private PatternGraphCalculationData[] getGraphCalculationDatas() {
		return _graphCalculationDatas;
	}

	private void setGraphCalculationDatas(
			PatternGraphCalculationData[] graphCalculationDatas) {
		if(graphCalculationDatas == null){
			throw new IllegalArgumentException("Received null");
		}
		this._graphCalculationDatas = graphCalculationDatas;
	}
	
	private int getNumOfGraphs() {
		return _numOfGraphs;
	}
	
	private void setNumOfGraphs(int numOfGraphs) {
		this._numOfGraphs = numOfGraphs;
	}
	
	private int getCounter() {
		return _counter;
	}

	private void setCounter(int counter) {
		this._counter = counter;
	}
	
	private TqlResult[] getGraphsResults() {
		return _graphsResults;
	}

	private void setGraphsResults(TqlResult[] graphsResults) {
		if(graphsResults == null){
			throw new IllegalArgumentException("Received null");
		}
		this._graphsResults = graphsResults;
	}

	
	
	
	
	
	

}
