// Replaces the maker's monitor contract (com.melsaro.topaz.util.msam.BacMsamMonitor): what a registered monitor answers.
package com.melsaro.topaz.util.msam;

import com.melsaro.topaz.util.msam.statistics.Statistics;

import java.util.List;
import java.util.Map;

public interface BacMsamMonitor
{
    public String getName();

    /**
     * @return the names of the details (sub monitors) callMonitor reports on
     */
    public List getDetailNames();

    /**
     * @return detail name to MsamDescribedStatus
     */
    public Map callMonitor();

    /**
     * @param statuses a result of callMonitor
     */
    public MsamStatus calcOverallStatus(Map statuses);

    public Statistics getStatistics(int[] customerIds);
}
