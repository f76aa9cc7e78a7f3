/*
 * Declares five calculate overloads that each return a TqlResult for a pattern graph, a
 * ModelDataSourceTraverser and a selector element number. They differ only in which extra inputs
 * they take: a set of data source objects, a TqlModifiableResult to update, and
 * PreliminaryCalcData.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.topology;

import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSourceTraverser;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.tql.calculator.PreliminaryCalcData;
import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

public interface TopologyCalculator
{
    TqlResult calculate(PatternGraph patternGraph, ModelDataSourceTraverser traverser, PatternElementNumber selectorNumber);

    TqlResult calculate(PatternGraph patternGraph, ModelDataSourceTraverser traverser, PatternElementNumber selectorNumber, ModelObjects dataSourceObjects);

    /**
     * Takes an existing modifiable result to update, together with preliminary data, but no data
     * source objects.
     */
    TqlResult calculate(PatternGraph patternGraph, ModelDataSourceTraverser traverser, PatternElementNumber selectorNumber, TqlModifiableResult resultToUpdate, PreliminaryCalcData preliminaryCalcData);

    TqlResult calculate(PatternGraph patternGraph, ModelDataSourceTraverser traverser, PatternElementNumber selectorNumber, TqlModifiableResult resultToUpdate, ModelObjects dataSourceObjects, PreliminaryCalcData preliminaryCalcData);

    /**
     * Takes the same parameters as the overload above, with the data source objects and the result
     * to update swapped; Java picks between them by argument order.
     */
    TqlResult calculate(PatternGraph patternGraph, ModelDataSourceTraverser traverser, PatternElementNumber selectorNumber, ModelObjects dataSourceObjects, TqlModifiableResult resultToUpdate, PreliminaryCalcData preliminaryCalcData);

}
