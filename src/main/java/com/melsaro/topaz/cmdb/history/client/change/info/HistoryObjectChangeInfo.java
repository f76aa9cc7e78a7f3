package com.melsaro.topaz.cmdb.history.client.change.info;

/**
 * A history change of an object; getData returns the object.
 */
public interface HistoryObjectChangeInfo extends HistoryChangeInfo
{
}
