/*
 * Contract for a calculation that returns a TQL result and exposes its added, removed and updated
 * parts as result maps, along with a filtered list of data-source notifications.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator;

import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationDataList;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultMap;

public interface TqlImmidiateCalculator {
    
    public TqlResult   calculate();

    TqlResultMap getAdds();

    TqlResultMap getRemovals();

    TqlResultMap getUpdates();

    TqlDataSourceNotificationDataList getFilteredEventsList();

}
