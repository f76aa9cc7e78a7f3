/*
 * Declares the entry points that choose and run the calculation command for a pattern: a full
 * calculation, an incremental one fed by data source change notifications, or the query object
 * through which a pattern's data is read.
 */
package com.melsaro.topaz.cmdb.server.tql.operation.command;

import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSourceQuery;
import com.melsaro.topaz.cmdb.server.tql.calculator.PreliminaryCalcData;
import com.melsaro.topaz.cmdb.server.tql.definition.PatternCompiler;
import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationDataList;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

public interface TqlCalculationDispatcher
{
    /**
     * Both dispatch methods return the command object itself, so the caller reads the outcome from
     * that command.
     */
    TqlCommandCalculate dispatchCalculation(PatternCompiler patternCompiler, CmdbPatternID parentPatternID, TqlResult previousResult, boolean needToSendNotifications, TqlResult requiredElements, PreliminaryCalcData preliminaryCalcData);

    TqlCommandCalculate dispatchIncrementalCalculation(Pattern pattern, Pattern parentPattern, TqlResult previousResult, TqlDataSourceNotificationDataList notFilteredChangesList, int calculationDegree);

    ModelDataSourceQuery getModelQuery(Pattern parentPattern);
}
