/*
 * Declares the per-pattern scheduling state: last calculation and last event-arrival times, two
 * clearable pending notification lists, the previously calculated pattern, a consecutive-failure
 * counter, a fail-hold timestamp and the pattern's statistics.
 */
package com.melsaro.topaz.cmdb.server.tql.scheduler.state;

import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationDataList;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;

public interface PatternRunTimeInfo {
	long getLastCalculationTime();

	void setLastCalculationTime(long time);

	long getLastEventArrivalTime();

	void setLastEventArrivalTime(long time);

	TqlDataSourceNotificationDataList getPendingFilteredChangesList();

	void clearPendingFilteredChangesList();

	TqlDataSourceNotificationDataList getPendingNotificationDataList();

	void clearPendingNotificationDataList();

	void setPreviousCalculatedPattern(Pattern pattern);

	Pattern getPreviousCalculatedPattern();

	void clearConsecutiveFailsNumber();

	void increaseConsecutiveFailsNumber();

	int getConsecutiveFailsNumber();

	PatternStatisticsInfo getStatisticsInfo();

	long getHoldFailStatusSince();

	void setHoldFailStatusSince(long time);
}
