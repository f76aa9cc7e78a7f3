/*
 * Holds the state one incremental calculation passes around: the previous result, filtered events
 * and filtered model events, the pattern compiler, accepted and rejected add events, accepted
 * model elements and preliminary data. It also keeps a complete result per pattern graph through a
 * getter and setter pair, and accumulates detailed-info text by appending, read back through
 * getIncremetnalCalcDetailedInfo.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.incremental.datacollections;

import com.melsaro.topaz.cmdb.server.tql.calculator.PreliminaryCalcData;
import com.melsaro.topaz.cmdb.server.tql.definition.PatternCompiler;
import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;
import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationDataList;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

public interface CalculationData {

	public TqlResult getPreviousResult();
	
	public TqlDataSourceNotificationDataList  getFilteredEvents();
	
	public PatternCompiler getPatternCompiler();
	
	public TqlModifiableResult getAcceptedAddEvents();
	
	public TqlModifiableResult getRejectedAddEvents();
	
	public TqlModifiableResult getAcceptedElementsFromModel(); 
	
	public TqlModifiableResult getFilteredModelEvents(); 
	
	public TqlResult getGraphCompleteResult(PatternGraph graph);

	public void setGraphCompleteResult(PatternGraph graph, TqlResult tqlResult);
	
	public String getIncremetnalCalcDetailedInfo();
	
	public void appendIncrementalDetailedInfo(String info);
	
	public PreliminaryCalcData getPreliminaryCalcData();
}
