/*
 * Static factory methods for the TQL calculation components; each call builds a new implementation
 * instance, passes its arguments straight to the constructor and returns it behind its interface.
 * No instance is cached or shared between callers.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.impl;

import com.melsaro.topaz.cmdb.server.tql.calculator.PatternSplitter;
import com.melsaro.topaz.cmdb.server.tql.calculator.TqlCalculator;
import com.melsaro.topaz.cmdb.server.tql.calculator.TqlConsistencyChecker;
import com.melsaro.topaz.cmdb.server.tql.calculator.TqlDefinitionCalculator;
import com.melsaro.topaz.cmdb.server.tql.calculator.TqlFunctionCalculator;
import com.melsaro.topaz.cmdb.server.tql.calculator.TqlImmidiateCalculator;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.TopologyCalculator;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlConditionStatisticsManager;
import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;
import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationDataList;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

public class TqlCalculationFactory {
    public static TqlDefinitionCalculator getTqlDefinitionCalculator(){
        return new TqlDefinitionCalculatorImpl();
    }

    /**
     * The calculator is bound to the given class model and condition statistics manager.
     */
    public static TqlCalculator getTqlCalculator(CmdbClassModel classModel,TqlConditionStatisticsManager modelStatistics){
        return new TqlCalculatorImpl(classModel,modelStatistics);
    }

    /**
     * The checker is built for exactly this result and pattern graph.
     */
    public static TqlConsistencyChecker getConsistencyChecker(TqlModifiableResult results,PatternGraph patternGraph){
        return new TqlConsistencyCheckerImpl(results,patternGraph);
    }

    /**
     * Arguments reach the constructor in the same order, so the two Pattern parameters and the two
     * TqlResult parameters must not be swapped.
     */
    public static TqlImmidiateCalculator getImmidiateCalculator(Pattern pattern, Pattern srcPattern, TqlResult previousResult,
											     TqlDataSourceNotificationDataList eventsList, TqlResult modelEntities,
                                                 TopologyCalculator topoCalculator,CmdbClassModel classModel){
        return new TqlImmidiateCalculatorImpl(pattern,srcPattern,previousResult,eventsList,modelEntities,topoCalculator,classModel);
    }

    /**
     * A fresh splitter per call matters: PatternSplitterImpl keeps the graph and its done-node
     * sets in fields during split, so sharing one instance would share that state.
     */
    public static PatternSplitter getPatternSplitter(){
        return new PatternSplitterImpl();
    }

	public static TqlFunctionCalculator getFunctionCalculator() {
		return new TqlFunctionCalculatorImpl();
	}
}
