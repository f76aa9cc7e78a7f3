/*
 * Holds the mutable run-time state of one scheduled pattern. The constructor sets both timestamps
 * to the current time, creates two empty notification lists from the notification factory, and
 * builds the statistics object through SchedulerStateFactory with the value 50. None of these
 * references is replaced afterwards, so the clear methods empty the existing lists in place.
 * Setters for the two timestamps, the previous pattern and the failure counter throw on invalid
 * input, while the fail-hold time is stored as given.
 */
package com.melsaro.topaz.cmdb.server.tql.scheduler.state.impl;

import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationDataList;
import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.impl.TqlDataSourceNotificationDataFactory;
import com.melsaro.topaz.cmdb.server.tql.scheduler.state.PatternRunTimeInfo;
import com.melsaro.topaz.cmdb.server.tql.scheduler.state.PatternStatisticsInfo;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;

class PatternRunTimeInfoImpl implements PatternRunTimeInfo {

	private Pattern _previousCalculatedPattern;
	private long _lastCalculationTime;
	private long _lastEventArrivalTime;
	private int _consecutiveFails;
	private long _holdFailStatusSince;	
	
	/**
	 * Package-private, unlike the other fields; it is set only in the constructor.
	 */
	PatternStatisticsInfo _statisticsInfo;	

	private TqlDataSourceNotificationDataList _pendingNotificationDataList;
	private TqlDataSourceNotificationDataList _filteredChangesList;

	PatternRunTimeInfoImpl() {
		// Both times start at construction time rather than 0.
		setLastCalculationTime(System.currentTimeMillis());
		setLastEventArrivalTime(System.currentTimeMillis());
		setPendingNotificationDataList(TqlDataSourceNotificationDataFactory.createNotificationsList());
		setPendingFilteredChangesList(TqlDataSourceNotificationDataFactory.createNotificationsList());
		setStatisticsInfo(SchedulerStateFactory.createStatisticsInfo(getNumberOfCalculationInStatistics()));		
	}

	private void setStatisticsInfo(PatternStatisticsInfo info) {
		_statisticsInfo = info;
	}

	/**
	 * Fixed at 50, and this is the only value handed to the statistics factory.
	 */
	private int getNumberOfCalculationInStatistics() {
		return 50;
	}

	public long getLastCalculationTime() {
		return _lastCalculationTime;
	}

	/**
	 * An invalid time throws TqlException and leaves the previous value in place.
	 */
	public void setLastCalculationTime(long time) {
		if (validateTime(time))
			_lastCalculationTime = time;
		else
			throw new TqlException(time + " is not a valid time.");
	}

	public long getLastEventArrivalTime() {
		return _lastEventArrivalTime;
	}

	public void setLastEventArrivalTime(long time) {
		if (validateTime(time))
			_lastEventArrivalTime = time;
		else
			throw new TqlException(time + " is not a valid time.");
	}

	/**
	 * Accepts times from 0 up to the current clock reading; a negative value or a future one such
	 * as now + 1000 ms is rejected.
	 */
	private boolean validateTime(long time) {
		if (time < 0)
			return false;
		if (System.currentTimeMillis() < time)
			return false;
		return true;
	}

	public void clearConsecutiveFailsNumber() {
		setConsecutiveFails(0);
	}

	public void increaseConsecutiveFailsNumber() {
		setConsecutiveFails(getConsecutiveFails() + 1);
	}

	public int getConsecutiveFailsNumber() {
		return getConsecutiveFails();
	}

	public long getHoldFailStatusSince() {
		return _holdFailStatusSince;
	}

	public TqlDataSourceNotificationDataList getPendingFilteredChangesList() {
		return _filteredChangesList;
	}

	private void setPendingFilteredChangesList(TqlDataSourceNotificationDataList filteredChangesList) {
		if (filteredChangesList == null)
			throw new IllegalArgumentException("filteredChangesList was null.");
		_filteredChangesList = filteredChangesList;
	}

	public TqlDataSourceNotificationDataList getPendingNotificationDataList() {
		return _pendingNotificationDataList;
	}

	private void setPendingNotificationDataList(TqlDataSourceNotificationDataList notificationList) {
		if (notificationList == null)
			throw new IllegalArgumentException("Received null");
		_pendingNotificationDataList = notificationList;
	}

	/**
	 * Empties the existing list in place, so references obtained earlier from the getter see the
	 * cleared state.
	 */
	public void clearPendingFilteredChangesList() {
		getPendingFilteredChangesList().clear();
	}

	public void clearPendingNotificationDataList() {
		getPendingNotificationDataList().clear();
	}

	public Pattern getPreviousCalculatedPattern() {
		return _previousCalculatedPattern;
	}

	/**
	 * Null is rejected, so once set the pattern cannot go back to null; before the first call, the
	 * getter returns null.
	 */
	public void setPreviousCalculatedPattern(Pattern previousCalculatedPattern) {
		if (previousCalculatedPattern == null)
			throw new IllegalArgumentException("previousCalculatedPattern was null.");

		_previousCalculatedPattern = previousCalculatedPattern;
	}

	private int getConsecutiveFails() {
		return _consecutiveFails;
	}

	/**
	 * Rejects negative counts; a value of 0 comes from clearConsecutiveFailsNumber, and increases
	 * go up by one each time.
	 */
	private void setConsecutiveFails(int consecutiveFails) {
		if (consecutiveFails < 0)
			throw new IllegalArgumentException("consecutiveFails was negative = " + consecutiveFails);
		_consecutiveFails = consecutiveFails;
	}

	public PatternStatisticsInfo getStatisticsInfo() {
		return _statisticsInfo;
	}

	/**
	 * Unlike the other time setters, this one is not validated, so any long is stored; the field
	 * is 0 until it is first set.
	 */
	public void setHoldFailStatusSince(long holdFailStatusSince) {
		_holdFailStatusSince = holdFailStatusSince;
	}

}
