/*
 * Builds one log entry with full-calculation timings for each scheduled pattern, grouped by
 * pattern group. It runs a scheduler statistics query through the same manager. One pass over the
 * returned pattern-to-statistics map then fills three maps: group to its patterns, pattern to
 * average calculation time, and pattern to its formatted line. A second pass walks each group and
 * repeatedly takes the pattern with the smallest average, so lines come out in ascending average
 * time. The text is written as a single info message to the pattern statistics log.
 */
package com.melsaro.topaz.cmdb.server.tql.operation.command.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlResultRepositoryCacheManager;
import com.melsaro.topaz.cmdb.server.tql.scheduler.state.PatternStatisticsInfo;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.group.PatternGroupId;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.operation.command.impl.AbstractTqlCommand;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetSchedulerStatistics;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TqlWriteStatisticsToLog extends AbstractTqlCommand {

    /**
     * One statistics log shared by every instance of this command.
     */
    private static Log _patternStatisticsLog = CmdbLogFactory.getPatternStatisticsLog();

    public String getOperationName() {
        return "Tql Command: Write Statistics to Log";
    }

    /**
     * Uses the same task queue name as TqlQueryGetResultFromCache, which also reads the result
     * cache.
     */
    public String getExecutionTaskQueueName() {
        return "Tql Result Repository Map Task";
    }

    public void tqlExecute(SubsystemManager manager, CmdbResponse response) {
        // The manager must be a TqlResultRepositoryCacheManager or this cast throws
        // ClassCastException; it supplies the result counts read further down.
        TqlResultRepositoryCacheManager cacheManager = (TqlResultRepositoryCacheManager) manager;

        TqlQueryGetSchedulerStatistics schedulerSchedulerStatistics = new TqlQueryGetSchedulerStatistics();
        // Executing the query fills it, after which getStatistics returns a map keyed by Pattern
        // with PatternStatisticsInfo values, as the casts below assume.
        manager.executeOperation(schedulerSchedulerStatistics);

        Map groupToPattern = new HashMap(10); // Pattern group to list of its patterns
        // Both per-pattern maps are sized to the number of patterns in the statistics map.
        Map patternToAvrCalcTime = new HashMap(schedulerSchedulerStatistics.getStatistics().entrySet().size()); //Pattern to its statistics
        Map patternToString = new HashMap(schedulerSchedulerStatistics.getStatistics().entrySet().size()); //Pattern to its statistics output String message

        Iterator iter = schedulerSchedulerStatistics.getStatistics().keySet().iterator();
         //Create the map of pattern group -> List of patterns in the group
        while(iter.hasNext()) {
            StringBuffer statisticsStr = new StringBuffer();
            Pattern pattern = (Pattern)iter.next();
            CmdbPatternID patternID = pattern.getID();

            // Group lists are created lazily: the first pattern seen in a group creates its list,
            // and later patterns of that group are appended to it.
            if(groupToPattern.containsKey(pattern.getGroupId())) {
                List patternList = (List)groupToPattern.get(pattern.getGroupId());
                patternList.add(pattern);
            } else {
                List patternList = new ArrayList();
                patternList.add(pattern);
                groupToPattern.put(pattern.getGroupId(), patternList);
            }

            PatternStatisticsInfo statisticsInfo = (PatternStatisticsInfo)schedulerSchedulerStatistics.getStatistics().get(pattern);

            statisticsStr.append(patternID.toString()  + "\t");

            // Only patterns with at least one full-calculation measurement get timing figures and
            // a result count; the others get a fixed placeholder line.
            if(statisticsInfo.getNumOfFullCalcMeasurments() > 0) {
                patternToAvrCalcTime.put(pattern, new Long(statisticsInfo.getAvrFullCalcMeasurment()));
                statisticsStr.append("Avr:");
                statisticsStr.append(statisticsInfo.getAvrFullCalcMeasurment());
                statisticsStr.append("\tMin:");
                statisticsStr.append(statisticsInfo.getMinFullCalcMeasurment());
                statisticsStr.append("\tMax:");
                statisticsStr.append(statisticsInfo.getMaxFullCalcMeasurment());
                statisticsStr.append("\tMeasurments:");
                statisticsStr.append(statisticsInfo.getNumOfFullCalcMeasurments());
                statisticsStr.append("\tLast Measurment Time:");
                statisticsStr.append(statisticsInfo.getLastFullCalcInvokationTime());
                // The result count comes from the cache manager; when it holds no result for the
                // ID, PATTERN NOT FOUND is printed instead of a number.
                TqlResult tqlResult = cacheManager.get(patternID);
                statisticsStr.append("\tResult Count:");
                statisticsStr.append(tqlResult == null ? "PATTERN NOT FOUND" : Integer.toString(tqlResult.size()));
            } else {
                // Uncalculated patterns are given an average of 0 so the sort below places them
                // before any pattern with a positive average; for example, averages 0, 120 and 45
                // print in the order 0, 45, 120.
                patternToAvrCalcTime.put(pattern, new Long(0L));
                statisticsStr.append("NOT CALCULATED YET");
            }
            statisticsStr.append("\n");

            patternToString.put(pattern, statisticsStr.toString());
        }

        StringBuffer logStr = new StringBuffer();
        // Groups come out in HashMap iteration order, which is unsorted; only patterns inside a
        // group are ordered.
        Iterator groupIter = groupToPattern.keySet().iterator();
        while(groupIter.hasNext()) {
            PatternGroupId groupId = (PatternGroupId)groupIter.next();
            logStr.append("\n------------------------\nPattern's Group: " + groupId.getId() + "\n------------------------\n");
            List patternList = (List)groupToPattern.get(groupId);
            // we will log the messages in sorted order
            while(patternList.size() > 0) {
                int ind = findMinPatternIndex(patternList, patternToAvrCalcTime);
                if(ind >= 0) {
                    Pattern pattern = (Pattern)patternList.get(ind);
                    String str = (String)patternToString.get(pattern);
                    logStr.append(str);
                    patternList.remove(ind);
                }
            }
        }

        _patternStatisticsLog.info(logStr);
    }

    /**
     * Returns the index of the first pattern with the strictly smallest average in
     * patternToAvrCalcTime. Ties keep the earlier index because the comparison is strict; for
     * example, averages [30, 10, 10] give index 1. The result is -1 when the list is empty or
     * every average equals Long.MAX_VALUE.
     */
    private int findMinPatternIndex(List patternList, Map patternToAvrCalcTime) {
        long minTime = Long.MAX_VALUE;
        int minInd = -1;
        for(int i = 0 ; i < patternList.size() ; i++) {
            Pattern pattern = (Pattern)patternList.get(i);
            Long avrTime = (Long)patternToAvrCalcTime.get(pattern);
            if(avrTime < minTime) {
                minTime = avrTime.longValue();
                minInd = i;
            }
        }

        return minInd;
    }

    public boolean isPeriodicOperation() {
        return true;
    }
}
