/*
 * Holds the working state of one incremental query calculation: the previous result, the filtered
 * data-source events, holders that later steps fill with accepted and rejected additions, and a
 * per-graph store of complete results in which each graph may be filled once. The constructor
 * checks its inputs and creates empty holders. It then hands the previous result and two of those
 * holders, keyed by the compiled pattern's graph, to a preliminary-data object created with false.
 * Model elements matching the events' additions are fetched on the first call to
 * getFilteredModelEvents, through one operation run by the subsystem manager, and are cached
 * afterwards. A text buffer gathers detail lines for the calculation.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.incremental.datacollections.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.model.operation.query.topology.impl.ModelTopologyQueryToModelElements;
import com.melsaro.topaz.cmdb.server.tql.calculator.PreliminaryCalcData;
import com.melsaro.topaz.cmdb.server.tql.calculator.impl.PreliminaryCalcDataFactory;
import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.datacollections.CalculationData;
import com.melsaro.topaz.cmdb.server.tql.definition.PatternCompiler;
import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;
import com.melsaro.topaz.cmdb.server.tql.result.impl.TqlResultServerFactory;
import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationData;
import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationDataList;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlModifiableResultMap;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.tql.result.impl.TqlResultFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CalculationDataImpl implements CalculationData {
	private TqlResult _previousResult;
	private TqlDataSourceNotificationDataList _filteredEvents;
	private PatternCompiler _patternCompiler;
	private TqlModifiableResult _acceptedAddEvents;
	private TqlModifiableResult _rejectedAddEvents;
	private TqlModifiableResult _acceptedObjectsFromModel;

	private TqlModifiableResult _filteredModelEvents;
	private SubsystemManager _manager;
	/**
	 * Raw map from PatternGraph to its TqlResult, sized from the compiler's incremental splitter
	 * result and written only through setGraphCompleteResult.
	 */
	private Map _graphToCompleteResult;
	private PreliminaryCalcData _preliminaryCalcData;
	private StringBuffer _calcDetailedInfo;

	CalculationDataImpl(PatternCompiler patternCompiler, TqlResult previousResult, TqlDataSourceNotificationDataList filteredEvents, SubsystemManager manager) {
		// The compiler is set first so that a null compiler fails here with
		// IllegalArgumentException rather than with a NullPointerException on the next line, which
		// calls it.
		setPatternCompiler(patternCompiler);
		setGraphToCompleteResult(new HashMap(patternCompiler.getSplitterResultForIncremental().size()));
		setPreviousResult(previousResult);
		setFilteredEvents(filteredEvents);
		setAcceptedAddEvents(TqlResultServerFactory.createModifiableResult());
		setRejectedAddEvents(TqlResultServerFactory.createModifiableResult());
		setAcceptedObjectsFromModel(TqlResultServerFactory.createModifiableResult());
		// Null marks the model events as not yet fetched; getFilteredModelEvents fills them on
		// first use.
		setFilteredModelEvents(null);
		// The manager is not null-checked; it is used only when getFilteredModelEvents has to run
		// a query.
		setManager(manager);
		setCalcDetailedInfo(new StringBuffer(""));
		// Must run after the previous result and the accepted holders are set, since it reads them
		// through their getters and would otherwise place nulls in the array.
		Map map = initPreliminaryMapData();
		setPreliminaryCalcData(
			PreliminaryCalcDataFactory.createPreliminaryCalcData(false, map));
	}

	/**
	 * Builds a one-entry map from the pattern graph to three results in a fixed order: previous
	 * result, accepted additions, accepted elements from the model. The array holds the same
	 * holder objects that the getters return.
	 */
	private Map initPreliminaryMapData() {
		TqlResult[] nextResults = new TqlResult[3];
		nextResults[0] = getPreviousResult();
		nextResults[1] = getAcceptedAddEvents();
		nextResults[2] = getAcceptedElementsFromModel();

		Map map = new HashMap(1);
		map.put(getPatternCompiler().getPattern().getPatternGraph(), nextResults);
		return map;
	}

	/**
	 * For every element number of the pattern graph, gathers the objects (for nodes) or links (for
	 * any other element) that the events' added data carries under that number, then has the
	 * manager resolve them into model elements.
	 */
	private TqlResult getModelElements() {
		TqlModifiableResultMap tqlResultMap = null;
		Iterator iter = getFilteredEvents().iterator();
		while (iter.hasNext()) {
			TqlDataSourceNotificationData changes =
				(TqlDataSourceNotificationData) iter.next();

			if (changes.hasAddedData()) {
				ReadOnlyIterator elementNumIterator =
					getPatternCompiler().getPattern().getPatternGraph().getElementNumbersIterator();
				while (elementNumIterator.hasNext()) {
					PatternElementNumber elementNumber =
						(PatternElementNumber) elementNumIterator.next();
					// The map is created at the first element of the first event with added data,
					// so it may exist and still stay empty when no element number matches.
					if (null == tqlResultMap) {
						tqlResultMap = TqlResultFactory.createModifiableResultMap();
					}
					if (changes.getAddedData().getChanges().containsElementNumber(elementNumber)) {
						if (getPatternCompiler().getPattern().getPatternGraph().isNode(elementNumber)) {
							tqlResultMap.addObjects(
								elementNumber,
								changes.getAddedData().getChanges().getObjects(elementNumber));
						} else {
							tqlResultMap.addLinks(
								elementNumber,
								changes.getAddedData().getChanges().getLinks(elementNumber));
						}
					}
				}
			}
		}
		
		// When no event carries added data, no operation runs and an empty modifiable result is
		// returned.
		if (tqlResultMap == null) {
			return TqlResultServerFactory.createModifiableResult();
		}
		// The operation fills its model map only when the manager executes it, so the map must be
		// read after the executeOperation call.
		ModelTopologyQueryToModelElements getModelElements =
			new ModelTopologyQueryToModelElements(tqlResultMap, true);
		getManager().executeOperation(getModelElements);
		return getModelElements.getModelMap();
	}

	/**
	 * Returns null for a graph whose result has not been stored yet.
	 */
	public TqlResult getGraphCompleteResult(PatternGraph graph) {
		return (TqlResult) getGraphToCompleteResult().get(graph);
	}

	public void setGraphCompleteResult(PatternGraph graph, TqlResult result) {
		// Each graph can be stored only once; a second call for the same graph throws
		// IllegalStateException, even when the first call stored null.
		if (getGraphToCompleteResult().containsKey(graph)) {
			throw new IllegalStateException(
				"Set complete result for an already calculated graph");
		}
		getGraphToCompleteResult().put(graph, result);
	}
	
	/**
	 * Returns all text appended so far, in the order it was appended.
	 */
	public String getIncremetnalCalcDetailedInfo() {
		return getCalcDetailedInfo().toString();
	}
	
	/**
	 * Appends the text as given, with no separator added.
	 */
	public void appendIncrementalDetailedInfo(String detail) { 
		getCalcDetailedInfo().append(detail); 
	}

	private SubsystemManager getManager() {
		return _manager;
	}
	private void setManager(SubsystemManager manager) {
		_manager = manager;
	}
	/**
	 * Computes the model events only on the first call; later calls return the same cached object,
	 * so every caller sees any change made to it.
	 */
	public TqlModifiableResult getFilteredModelEvents() {
			TqlModifiableResult modifiableModelEvents = null;
			if (_filteredModelEvents == null) {
				TqlResult modelEvents = getModelElements();
				try {
					modifiableModelEvents = TqlResultServerFactory.createModifiableResult(modelEvents);
				}
				catch (CloneNotSupportedException e) {
					// The factory call declares CloneNotSupportedException, which is rethrown as
					// the unchecked TqlException with the exception's text appended.
					throw new TqlException("CloneNotSupportedException" + e);
				}
				setFilteredModelEvents(modifiableModelEvents);
			}
		return _filteredModelEvents;
	}
	private void setFilteredModelEvents(TqlModifiableResult filteredModelEvents) {
		_filteredModelEvents = filteredModelEvents;
	}
	/**
	 * These setters reject null, so the matching getters below never return null after
	 * construction.
	 */
	private void setPreviousResult(TqlResult previousResult) {
		if (previousResult == null) {
			throw new IllegalArgumentException(
				"Previous result received was null");
		}
		_previousResult = previousResult;
	}

	private void setFilteredEvents(TqlDataSourceNotificationDataList filteredEvents) {
		if (filteredEvents == null) {
			throw new IllegalArgumentException(
				"Filtered events received was null");
		}
		_filteredEvents = filteredEvents;
	}

	private void setPatternCompiler(PatternCompiler patternCompiler) {
		if (patternCompiler == null) {
			throw new IllegalArgumentException(
				"PatternCompiler received was null");
		}
		_patternCompiler = patternCompiler;
	}

	private void setAcceptedAddEvents(TqlModifiableResult acceptedAddEvents) {
		if (acceptedAddEvents == null) {
			throw new IllegalArgumentException(
				"Accepted add events received was null");
		}
		_acceptedAddEvents = acceptedAddEvents;
	}

	private void setRejectedAddEvents(TqlModifiableResult rejectedAddEvents) {
		if (rejectedAddEvents == null) {
			throw new IllegalArgumentException(
				"Rejected add events received was null");
		}
		_rejectedAddEvents = rejectedAddEvents;
	}

	private void setAcceptedObjectsFromModel(TqlModifiableResult acceptedObjectsFromModel) {
		if (acceptedObjectsFromModel == null) {
			throw new IllegalArgumentException(
				"Accepted objects from model received was null");
		}
		_acceptedObjectsFromModel = acceptedObjectsFromModel;
	}
	public TqlResult getPreviousResult() {
		return _previousResult;
	}
	public TqlDataSourceNotificationDataList getFilteredEvents() {
		return _filteredEvents;
	}
	public PatternCompiler getPatternCompiler() {
		return _patternCompiler;
	}
	public TqlModifiableResult getAcceptedAddEvents() {
		return _acceptedAddEvents;
	}
	public TqlModifiableResult getRejectedAddEvents() {
		return _rejectedAddEvents;
	}
	/**
	 * Returns the holder stored in _acceptedObjectsFromModel; the getter and the field carry
	 * different names but refer to the same object.
	 */
	public TqlModifiableResult getAcceptedElementsFromModel() {
		return _acceptedObjectsFromModel;
	}
	private Map getGraphToCompleteResult() {
		return _graphToCompleteResult;
	}
	private void setGraphToCompleteResult(Map graphToCompleteResult) {
		_graphToCompleteResult = graphToCompleteResult;
	}
	private StringBuffer getCalcDetailedInfo() {
		return _calcDetailedInfo;
	}
	private void setCalcDetailedInfo(StringBuffer calcDetailedInfo) {
		if (calcDetailedInfo == null) {
			throw new IllegalArgumentException("Received null");
		}
		_calcDetailedInfo = calcDetailedInfo;
	}

	public PreliminaryCalcData getPreliminaryCalcData() {
		return _preliminaryCalcData;
	}
	private void setPreliminaryCalcData(PreliminaryCalcData preliminaryCalcData) {
		if (preliminaryCalcData == null) {
			throw new IllegalArgumentException("Received null");
		}
		
		_preliminaryCalcData = preliminaryCalcData;
	}
}
